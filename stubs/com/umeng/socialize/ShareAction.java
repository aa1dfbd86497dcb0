/*
 * Stand-in for Umeng share's ShareAction, which can't be had here (no share board, no WeChat):
 * open() logs under the tag "ShareAction" what it was asked to share and to which platforms.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;

public class ShareAction {

    private SHARE_MEDIA[] platforms = {};
    private UMWeb media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void open() {
        Log.i("ShareAction", "share " + Arrays.toString(platforms) + " " + media);
    }
}
