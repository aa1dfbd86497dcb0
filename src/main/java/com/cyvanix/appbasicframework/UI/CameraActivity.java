/*
 * Card recognition for openOcr: has the camera app photograph a bank card, has the card
 * recognised and returns extra "bankcardinfo" (a BankCardInfo) with RESULT_OK.
 */
package com.cyvanix.appbasicframework.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvanix.appbasicframework.common.Camera;
import com.yunmai.cc.bank.card.BankCardEngine;

import java.io.File;

public class CameraActivity extends Activity {

    /**
     * Request code of the camera call, checked again in onActivityResult.
     */
    private static final int TAKE_CARD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after a recreation the camera call is already pending, and
        // starting it again would delete the photo being written.
        if (savedInstanceState == null) {
            File photo = Camera.photoFile(this, "bankcard.jpg");
            // Removes a photo left by an earlier run, so exists() in onActivityResult sees only
            // one written this time.
            photo.delete();
            Camera.takePhoto(this, photo, TAKE_CARD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File photo = Camera.photoFile(this, "bankcard.jpg");
        // A cancelled camera, another request or a missing file all end in RESULT_CANCELED.
        if (requestCode == TAKE_CARD && resultCode == RESULT_OK && photo.exists()) {
            Intent result = new Intent();
            result.putExtra("bankcardinfo", new BankCardEngine().recognize(photo.getPath()));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishes in either case, going straight back to the caller.
        finish();
    }
}
