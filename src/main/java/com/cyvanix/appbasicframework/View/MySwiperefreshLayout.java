/*
 * A SwipeRefreshLayout around an X5 WebView: it pulls to refresh only while the page is scrolled
 * to its top (the X5 view's own scroll position is not seen by SwipeRefreshLayout).
 */
package com.cyvanix.appbasicframework.View;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.cyvanix.appbasicframework.tab.Fragment_Tab_1;
import com.tencent.smtt.sdk.WebView;

public class MySwiperefreshLayout extends SwipeRefreshLayout {

    public MySwiperefreshLayout(Context context) {
        super(context);
    }

    public MySwiperefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof WebView) {
                return !Fragment_Tab_1.isX5WebViewToTop((WebView) getChildAt(i));
            }
        }
        return super.canChildScrollUp();
    }
}
