/*
 * Adds no members; all of its behaviour comes from the inherited WXCallbackActivity.
 */
package com.cyvanix.appbasicframework.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
