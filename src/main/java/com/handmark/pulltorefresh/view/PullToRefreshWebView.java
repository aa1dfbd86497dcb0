/*
 * A PullToRefreshBase around an X5 WebView, created from layout XML through its two-argument
 * constructor.
 */
package com.handmark.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
