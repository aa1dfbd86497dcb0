/*
 * Stand-in for Umeng's WeChat callback activity, which can't be had here: WeChat is not on this
 * machine, so there is no answer to hand on; it closes itself as the real one does once handled.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("WXCallbackActivity", "WeChat callback " + getIntent());
        finish();
    }
}
