/*
 * The Application: keeps every living activity in mList (oldest first), closes them by count or
 * down to a named one, and holds the page to refresh after a popToPreView.
 */
package com.cyvanix.appbasicframework.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.cyvanix.appbasicframework.beans.PageFreshItem;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAppLication extends Application {

    private static MyAppLication instance;
    public static List<Activity> mList = new ArrayList<Activity>();
    private PageFreshItem refreshPageItem;

    public static MyAppLication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Needs no storage permission, unlike the shared storage.
        Constants.DOWNLOAD_DIR = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
        // The X5 SDK would otherwise send its logs to its maker's server.
        Map<String, Object> settings = new HashMap<String, Object>();
        settings.put(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, "false");
        QbSdk.initTbsSettings(settings);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mList.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mList.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static int getActivityListCount() {
        return mList.size();
    }

    /**
     * Removes the top count activities from the list at once and finishes them.
     */
    public void backFinishActivity(int count) {
        for (int i = 0; i < count && !mList.isEmpty(); i++) {
            mList.remove(mList.size() - 1).finish();
        }
    }

    /**
     * Finishes every activity above the newest one whose class is named name.
     */
    public void Return_to_location(String name) {
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i).getClass().getSimpleName().equals(name)) {
                backFinishActivity(mList.size() - 1 - i);
                return;
            }
        }
    }

    /**
     * Ends the app by finishing every listed activity.
     */
    public void exit(Context context) {
        backFinishActivity(mList.size());
    }

    public void setRefreshPageItem(PageFreshItem item) {
        refreshPageItem = item;
    }

    public PageFreshItem getRefreshPageItem() {
        return refreshPageItem;
    }
}
