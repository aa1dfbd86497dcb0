/*
 * The loading dialog shown while a file downloads; one at a time.
 */
package com.cyvanix.appbasicframework.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void creatDialog(Context context) {
        closeLoadingDiallog();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void closeLoadingDiallog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
