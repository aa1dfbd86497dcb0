/*
 * A question with two buttons, built in a chain: builder(), setTitle, setMsg, setNegativeButton,
 * setPositiveButton, show(). Each button runs its listener and closes the dialog.
 */
package com.cyvanix.appbasicframework.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class MyAlertDialog {

    /**
     * Every setter passes its value to this builder and returns this, so the calls can be chained.
     */
    private final AlertDialog.Builder builder;

    public MyAlertDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /**
     * Returns this unchanged; it only starts the chain.
     */
    public MyAlertDialog builder() {
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    /**
     * The AlertDialog closes itself after any button click, so the listener need not dismiss it.
     */
    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, clicks(listener));
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, clicks(listener));
        return this;
    }

    private DialogInterface.OnClickListener clicks(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click is passed on with a null view, so the listener must not rely on its
                // View argument, and listener itself must be non-null.
                listener.onClick(null);
            }
        };
    }

    /**
     * Each call builds and shows a new dialog from the same settings.
     */
    public void show() {
        builder.show();
    }
}
