/*
 * A title handler whose callbacks do nothing, so the title value and the load-end event are
 * discarded.
 */
package com.github.lzyzsd.jsbridge.viewhandler;

public class GetTitleHandler implements TitleHandler{
    String        TAG = "GetTitleHandler";

    @Override
    public void handlerTitle(String value) {
    }

    @Override
    public void htmlLoadEnd() {
    }

}
