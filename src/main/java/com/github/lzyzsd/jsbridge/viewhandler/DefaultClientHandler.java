/*
 * A no-op implementation of the client callbacks, for use where URL loads and errors need no
 * handling.
 */
package com.github.lzyzsd.jsbridge.viewhandler;

import com.tencent.smtt.sdk.WebView;

public class DefaultClientHandler implements  BridgeClientHandler {

    @Override
    public void shouldOverrideUrlLoading(String url) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String failingUrl) {

    }

    @Override
    public void onReceivedError() {

    }
}
