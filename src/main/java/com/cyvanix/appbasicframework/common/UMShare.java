/*
 * Shares a page through Umeng's share board to WeChat friends or moments.
 */
package com.cyvanix.appbasicframework.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMShare {

    private final Context context;

    public UMShare(Context context, Activity activity) {
        this.context = context;
    }

    /**
     * The activity passed here hosts the share board; shareUrl is shared as a web link with title
     * and content as its description.
     */
    public void showShare(Activity activity, String title, String content, String shareUrl, String imageUrl) {
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setDescription(content);
        // When imageUrl is null or empty, the link is shared without a thumbnail.
        if (!TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(context, imageUrl));
        }
        // The board lists only WeChat friends and moments; open() shows it, and the target the
        // user picks does the sharing.
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .open();
    }
}
