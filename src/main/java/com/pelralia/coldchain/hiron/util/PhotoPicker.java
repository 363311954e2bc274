package com.pelralia.coldchain.hiron.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelralia.coldchain.hiron.ui.activity.camera.WaterCameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Taking a photo with the watermark camera, or picking one from the gallery. */
public final class PhotoPicker {
    private static String cameraFile;

    private PhotoPicker() {
    }

    public static void takePhoto(Activity activity) {
        takePhotoWithRequestCode(activity, 4369);
    }

    /** The camera writes a new JPEG whose path getCameraFile() then gives. */
    public static void takePhotoWithRequestCode(Activity activity, int requestCode) {
        File dir = new File(activity.getCacheDir(), "camera");
        dir.mkdirs();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getPath();
        activity.startActivityForResult(new Intent(activity, WaterCameraActivity.class).putExtra("path", cameraFile), requestCode);
    }

    public static void pickFromGallery(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), requestCode);
    }

    public static String getCameraFile() {
        return cameraFile;
    }

    /** A picked image as a local file: a file URI's path, else a copy of the content in the cache. */
    public static String getFilePath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + uri, e);
        }
        return copy.getPath();
    }
}
