/*
 * Shows the given text as a short toast on the given context.
 */
package com.cyvanix.appbasicframework.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
