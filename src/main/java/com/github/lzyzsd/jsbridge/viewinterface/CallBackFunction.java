/*
 * The answer to one bridge message: onCallBack carries the answering side's data back.
 */
package com.github.lzyzsd.jsbridge.viewinterface;

public interface CallBackFunction {
    void onCallBack(String data);
}
