/*
 * Holds a photo's name and path and passes them between screens as a Parcelable, writing name then
 * photoPath and reading them back in that order.
 */
package com.pelralia.coldchain.hiron.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** One photo: a local file path (taken or picked) or a server URL (inspection detail). */
public class Photo implements Parcelable {
    private String name;
    /**
     * Nothing here tells a local path from a URL; the caller decides how to load it.
     */
    private String photoPath;

    public Photo() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhotoPath() { return photoPath; }
    public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(photoPath);
    }

    /**
     * Must read in the order writeToParcel writes: name first, then photoPath.
     */
    protected Photo(Parcel in) {
        name = in.readString();
        photoPath = in.readString();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
