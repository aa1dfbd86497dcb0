/*
 * Shared settings and state of the app: the server URLs, all built from BASE_URL (this machine's
 * page server), flags that pages set for the screens below them, and the pending file-chooser
 * callbacks that onActivityResult answers.
 */
package com.cyvanix.appbasicframework.common;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

import java.util.List;

public class Constants {

    /** Where the H5 pages are served from. */
    public static final String BASE_URL = "http://localhost:8080/";

    public static final String URL_LOGIN = BASE_URL + "login/tologin";
    public static final String URL_TABONE = BASE_URL + "html/index.html";
    public static final String URL_TABTWO = BASE_URL + "html/shop.html";
    public static final String URL_TABTHREE = BASE_URL + "html/customer.html";
    public static final String URL_TABFOUR = BASE_URL + "html/mine.html";
    public static final String URL_TABFIVE = BASE_URL + "html/shop_list.html";
    public static final String URL_MESSAGE = BASE_URL + "html/message.html";

    /** Action of the broadcast the push receiver sends when a message arrives. */
    public static final String ISPUSH = "com.cyvanix.appbasicframework.ISPUSH";

    /** Folder that downloaded files are saved in: the app's own, set by MyAppLication. */
    public static String DOWNLOAD_DIR;

    /** "1" while the login screen is open, "2" after it went back, "0" once that was handled. */
    public static String LOGINBACK = "0";
    public static String camera_url = "";
    public static int POP_TO_HOME = 0;
    public static boolean isBackRefresh = false;
    public static boolean BENEFIT_FRESH = false;
    public static int POLICYMUN2 = 0;
    public static boolean startCal = false;
    public static boolean USERIMAG = false;
    /** Data and handler name to send to the home page when it shows again. */
    public static List<String> BEFOREFUN = null;
    public static boolean flag_beforefun = false;

    public static ValueCallback<Uri> mUploadMessage;
    public static ValueCallback<Uri[]> mUploadCallbackAboveL;
    public static ValueCallback<Uri[]> mFilePathCallback;
    public static String mCameraPhotoPath;
    public static Uri imageUri;
}
