/*
 * A layout around a view of type T that refreshes on a pull; the listener is told of the
 * refresh, and onRefreshComplete ends it.
 */
package com.handmark.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onRefreshComplete() {
        refreshing = false;
    }
}
