/*
 * Asks for a picture for the page: 拍照 has the camera app write a photo into the app's file,
 * shared through the app's FileProvider (request 0), 从相册选择 picks an image (request 1).
 * getCameraIpc gives that picture as Base64, or "" when there is none.
 */
package com.cyvanix.appbasicframework.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Camera {

    private final Activity activity;

    public Camera(Activity activity) {
        this.activity = activity;
    }

    /** The file the camera app writes the photo into. */
    public static File photoFile(Activity activity, String name) {
        File dir = activity.getExternalFilesDir(null);
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Asks the camera app for a photo written into photo, for requestCode. */
    public static void takePhoto(Activity activity, File photo, int requestCode) {
        activity.startActivityForResult(photoIntent(photoUri(activity, photo)), requestCode);
    }

    /** The camera app's intent, writing into output. */
    public static Intent photoIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /** photo's address for other apps, through the app's FileProvider. */
    public static Uri photoUri(Activity activity, File photo) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
    }

    public void showCameraDialog() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            File photo = photoFile(activity, "camera.jpg");
                            photo.delete();
                            takePhoto(activity, photo, 0);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            activity.startActivityForResult(intent, 1);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public String getCameraIpc(int requestCode, Intent data) {
        try {
            InputStream in;
            if (requestCode == 0) {
                File photo = photoFile(activity, "camera.jpg");
                if (!photo.exists()) {
                    return "";
                }
                in = new FileInputStream(photo);
            } else if (data != null && data.getData() != null) {
                in = activity.getContentResolver().openInputStream(data.getData());
            } else {
                return "";
            }
            return base64(in);
        } catch (IOException e) {
            Utility.outPutLog("camera: " + e);
            return "";
        }
    }

    /** Reads in to its end and closes it. */
    public static String base64(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
