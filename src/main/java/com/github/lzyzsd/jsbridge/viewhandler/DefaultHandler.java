/*
 * A fallback bridge handler that replies to every call with one fixed string, whatever jsName and
 * dataJson hold.
 */
package com.github.lzyzsd.jsbridge.viewhandler;

import com.github.lzyzsd.jsbridge.viewinterface.CallBackFunction;

public class DefaultHandler implements BridgeHandler {
    String TAG = "DefaultHandler";

    @Override
    public void handler(String jsName,String dataJson, CallBackFunction function) {
        // With a null callback no reply is sent, and the call still returns normally.
        if (function != null)
            function.onCallBack("DefaultHandler response data");
    }

}
