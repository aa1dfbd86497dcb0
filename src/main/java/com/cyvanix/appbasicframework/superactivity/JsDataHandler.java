/*
 * The bridge plumbing that CenterBaseActivity and CenterBaseFragment share: it hands each page
 * message to onJsData and keeps that message's answer for answer().
 */
package com.cyvanix.appbasicframework.superactivity;

import com.cyvanix.appbasicframework.common.Utility;
import com.github.lzyzsd.jsbridge.viewhandler.BridgeHandler;
import com.github.lzyzsd.jsbridge.viewinterface.CallBackFunction;

import org.json.JSONException;

public abstract class JsDataHandler implements BridgeHandler {

    private CallBackFunction function;

    protected abstract void onJsData(String jsName, String data) throws JSONException;

    @Override
    public void handler(String jsName, String dataJson, CallBackFunction function) {
        this.function = function;
        try {
            onJsData(jsName, dataJson);
        } catch (JSONException e) {
            Utility.outPutLog(jsName + ": " + e.getMessage());
        }
    }

    /** Answers the message being handled. */
    public void answer(String data) {
        if (function != null) {
            function.onCallBack(data);
        }
    }
}
