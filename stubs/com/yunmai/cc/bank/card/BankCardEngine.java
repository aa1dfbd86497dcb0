/*
 * Stand-in for the Yunmai SDK's bank card recogniser, which can't be had here: it keeps the
 * photo's path and reads no fields, so no card number is made up.
 */
package com.yunmai.cc.bank.card;

import com.yunmai.cc.bank.card.vo.BankCardInfo;

public class BankCardEngine {

    public BankCardInfo recognize(String imgPath) {
        return new BankCardInfo(imgPath);
    }
}
