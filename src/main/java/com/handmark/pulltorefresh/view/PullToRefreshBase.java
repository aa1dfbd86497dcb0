/*
 * A layout around a view of type T that refreshes on a pull: the app implements its
 * OnRefreshListener and calls onRefreshComplete; no pull gesture is wired here.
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

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onRefreshComplete() {
    }
}
