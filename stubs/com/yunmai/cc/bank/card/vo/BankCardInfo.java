/*
 * Stand-in for the Yunmai SDK's bank card result, which can't be had here: the photo's path and
 * the fields the recogniser read ("" where it read nothing).
 */
package com.yunmai.cc.bank.card.vo;

import java.io.Serializable;

public class BankCardInfo implements Serializable {

    private final String imgPath;
    private String num = "";
    private String cardType = "";
    private String cardName = "";
    private String bankName = "";
    private String nameCode = "";

    public BankCardInfo(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getNum() {
        return num;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getNameCode() {
        return nameCode;
    }
}
