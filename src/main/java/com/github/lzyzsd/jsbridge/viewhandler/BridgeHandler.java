/*
 * Handles one named message from the page; function answers that message.
 */
package com.github.lzyzsd.jsbridge.viewhandler;

import com.github.lzyzsd.jsbridge.viewinterface.CallBackFunction;

public interface BridgeHandler {
    void handler(String jsName, String dataJson, CallBackFunction function);
}
