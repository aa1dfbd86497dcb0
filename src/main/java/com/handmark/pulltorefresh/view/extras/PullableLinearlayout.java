/*
 * A LinearLayout implementing Pullable that always allows pulling down and never allows pulling
 * up, whatever its content or scroll position.
 */
package com.handmark.pulltorefresh.view.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PullableLinearlayout extends LinearLayout implements Pullable {

	public PullableLinearlayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public PullableLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableLinearlayout(Context context) {
		super(context);
	}

	@Override
	public boolean canPullDown() {
		// The result is fixed at true, so a pull-down gesture is always accepted.
		return true;
	}

	@Override
	public boolean canPullUp() {
		// The result is fixed at false, so a pull-up gesture is never offered here.
		return false;
	}

}
