/*
 * Reads a photo's size without loading its pixels, picks a power-of-two sample size, and decodes
 * the smaller bitmap. It then writes the bitmap as a JPEG to a new cache file and returns a Photo
 * holding that file's name and path.
 */
package com.pelralia.coldchain.hiron.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelralia.coldchain.hiron.data.bean.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Shrinks a photo for upload: at most 1280 px on its long side, JPEG quality 80, in the cache. */
public final class PhotoUtils {
    private static final int MAX_SIDE = 1280;

    private PhotoUtils() {
    }

    public static Photo compress(Activity activity, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight, so the
        // full-size image is never held in memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IllegalStateException("not an image: " + path);
        File out = new File(activity.getCacheDir(), "upload_" + System.nanoTime() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Photo photo = new Photo();
        photo.setName(out.getName());
        photo.setPhotoPath(out.getPath());
        return photo;
    }
}
