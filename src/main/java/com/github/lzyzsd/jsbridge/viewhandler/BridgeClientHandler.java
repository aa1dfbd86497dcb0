/*
 * Declares the callbacks a bridge client can receive: a URL about to load, and load errors
 * reported with or without detail.
 */
package com.github.lzyzsd.jsbridge.viewhandler;

import com.tencent.smtt.sdk.WebView;

public interface BridgeClientHandler {
    void shouldOverrideUrlLoading(String url);
    void onReceivedError(WebView view, int errorCode, String failingUrl );
    void onReceivedError();
}
