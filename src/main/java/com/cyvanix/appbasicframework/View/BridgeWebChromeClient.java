/*
 * The chrome client of a BridgeWebView: the page's title goes to the TitleHandler; at full
 * progress the swipe refresh stops and htmlLoadEnd runs. Given an Activity, it answers the page's
 * file inputs: the callback waits in Constants and a chooser (pick a file, or take a photo) is
 * started for request 2 (mUploadMessage, mUploadCallbackAboveL) or 1 (mFilePathCallback), which
 * the Activity's onActivityResult answers.
 */
package com.cyvanix.appbasicframework.View;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;

import com.cyvanix.appbasicframework.common.Camera;
import com.cyvanix.appbasicframework.common.Constants;
import com.github.lzyzsd.jsbridge.view.BridgeWebView;
import com.github.lzyzsd.jsbridge.viewhandler.GetTitleHandler;
import com.github.lzyzsd.jsbridge.viewhandler.TitleHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class BridgeWebChromeClient extends WebChromeClient {

    /**
     * Starts as a GetTitleHandler until setTitleHandler replaces it; it hears every title and
     * every time progress reaches 100.
     */
    private TitleHandler titleHandler = new GetTitleHandler();
    /**
     * Either field may be null: with no layout only the refresh stop is skipped, and with no
     * activity no file chooser is started.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private Activity activity;

    public void setTitleHandler(TitleHandler titleHandler) {
        this.titleHandler = titleHandler;
    }

    /**
     * The shorter overloads pass null for the layout and the activity.
     */
    public void setBridgeWebChromeClient(BridgeWebView webView) {
        setBridgeWebChromeClient(webView, null, null);
    }

    public void setBridgeWebChromeClient(BridgeWebView webView, SwipeRefreshLayout swipeRefreshLayout) {
        setBridgeWebChromeClient(webView, swipeRefreshLayout, null);
    }

    public void setBridgeWebChromeClient(BridgeWebView webView, SwipeRefreshLayout swipeRefreshLayout,
                                         Activity activity) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.activity = activity;
        // The fields are set before this client is registered on the view.
        webView.setWebChromeClient(this);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        titleHandler.handlerTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only at 100 does the spinner stop and the handler hear the load ended; lower values go
        // only to the base class.
        if (newProgress == 100) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            titleHandler.htmlLoadEnd();
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // With no activity no chooser can start, so the callback gets null at once and the page's
        // request ends with no file.
        if (activity == null) {
            uploadMsg.onReceiveValue(null);
            return;
        }
        // Kept statically because the answer comes later in the Activity's onActivityResult; a
        // second call before then replaces the pending callback.
        Constants.mUploadMessage = uploadMsg;
        Constants.imageUri = photoUri();
        startChooser(Constants.imageUri, 2);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (activity == null) {
            // false leaves the request to the WebView's default handling, and filePathCallback is
            // not kept.
            return false;
        }
        // Each call names a new file (upload_ plus the current milliseconds), so an earlier photo
        // is not overwritten.
        Uri photo = photoUri();
        if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
            Constants.mUploadCallbackAboveL = filePathCallback;
            Constants.imageUri = photo;
            startChooser(photo, 2);
        } else {
            Constants.mFilePathCallback = filePathCallback;
            // This route keeps the photo's address as a string rather than as the Uri.
            Constants.mCameraPhotoPath = photo.toString();
            startChooser(photo, 1);
        }
        // true means the kept callback will be answered later through onActivityResult.
        return true;
    }

    /**
     * Needs a non-null activity, which both callers check first.
     */
    private Uri photoUri() {
        return Camera.photoUri(activity, Camera.photoFile(activity, "upload_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * Offers any openable file through ACTION_GET_CONTENT, with the camera intent writing into
     * photo as an extra choice; the result returns to activity under requestCode.
     */
    private void startChooser(Uri photo, int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("*/*");
        Intent chooser = Intent.createChooser(pick, "选择文件");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{Camera.photoIntent(photo)});
        activity.startActivityForResult(chooser, requestCode);
    }
}
