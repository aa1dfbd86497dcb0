/*
 * The page to refresh once popToPreView has closed the pages above it: the activity count at
 * which it is on top, needRefresh, and the URL to load instead of reloading (may be empty).
 */
package com.cyvanix.appbasicframework.beans;

public class PageFreshItem {

    private final int count;
    private final String needRefresh;
    private final String refreshUrl;

    public PageFreshItem(int count, String needRefresh, String refreshUrl) {
        this.count = count;
        this.needRefresh = needRefresh;
        this.refreshUrl = refreshUrl;
    }

    public int getCount() {
        return count;
    }

    public String getNeedRefresh() {
        return needRefresh;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }
}
