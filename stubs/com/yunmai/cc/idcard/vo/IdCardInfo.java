/*
 * Stand-in for the Yunmai SDK's ID card result, which can't be had here: the characters read,
 * in GBK; nothing is read here.
 */
package com.yunmai.cc.idcard.vo;

import java.io.Serializable;

public class IdCardInfo implements Serializable {

    private final byte[] charInfo = new byte[0];

    public byte[] getCharInfo() {
        return charInfo;
    }
}
