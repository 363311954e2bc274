/*
 * create, addText and images all return the same instance, so calls chain, and nothing is built
 * until build. build makes fresh parts from the stored lists on every call, so calling it twice
 * gives two equal lists. Adding more texts or photos afterwards changes the next result.
 */
package com.pelralia.coldchain.hiron.data.bean.polling;

import com.pelralia.coldchain.hiron.data.bean.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Builds an inspection upload: a form field per text, then an "images" part per photo (empty when missing, keeping the door/display/asset order). */
public class SubmitRequest {
    /**
     * Every photo part is labelled image/jpeg, whatever the file's real format.
     */
    private static final MediaType IMAGE = MediaType.parse("image/jpeg");

    private final List<String[]> texts = new ArrayList<>();
    private final List<Photo> photos = new ArrayList<>();

    public static SubmitRequest create() {
        return new SubmitRequest();
    }

    public SubmitRequest addText(String name, String value) {
        // A null value becomes an empty string, so the field is still sent. For example,
        // addText("remark", null) sends remark with no text.
        texts.add(new String[]{name, value == null ? "" : value});
        return this;
    }

    public SubmitRequest images(List<Photo> list) {
        if (list != null) {
            photos.addAll(list);
        }
        return this;
    }

    public List<MultipartBody.Part> build() {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String[] text : texts) {
            parts.add(MultipartBody.Part.createFormData(text[0], text[1]));
        }
        for (Photo photo : photos) {
            // A null photo, a null path, a missing file or a directory all get a placeholder part
            // with an empty name and zero bytes. This keeps the nth images part matched to the nth
            // photo.
            File file = photo == null || photo.getPhotoPath() == null ? null : new File(photo.getPhotoPath());
            if (file != null && file.isFile()) {
                parts.add(MultipartBody.Part.createFormData("images", file.getName(), RequestBody.create(IMAGE, file)));
            } else {
                parts.add(MultipartBody.Part.createFormData("images", "", RequestBody.create(IMAGE, new byte[0])));
            }
        }
        return parts;
    }
}
