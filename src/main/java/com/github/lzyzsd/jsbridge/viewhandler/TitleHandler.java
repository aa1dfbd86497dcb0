/*
 * Receives the page's title and the end of each page load from BridgeWebChromeClient.
 */
package com.github.lzyzsd.jsbridge.viewhandler;

public interface TitleHandler {
    void handlerTitle(String value);

    void htmlLoadEnd();
}
