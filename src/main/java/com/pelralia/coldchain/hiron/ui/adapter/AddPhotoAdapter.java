/*
 * Shows picked photos in a RecyclerView, followed by an optional cell for adding more, up to
 * maxCount photos. The adapter owns its photo list, which addPhoto and setPhotos change before
 * calling notifyDataSetChanged. getItemCount adds one extra position after the photos while the
 * add button is enabled and the list is below the limit. getItemViewType marks that position as
 * type 1, so onCreateViewHolder inflates the add layout for it. Taps on a photo or on the add cell
 * go to the PhotoActionListener given to the constructor.
 */
package com.pelralia.coldchain.hiron.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.Photo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.List;

public class AddPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so one value caps the photo count for every AddPhotoAdapter at once; addPhoto,
     * setPhotos, getItemCount and showMaxPhotosTip all read it.
     */
    public static int maxCount = 3;
    /**
     * Created once in the constructor and then only cleared and refilled, so a reference obtained
     * from getPhotos keeps tracking the adapter's photos.
     */
    private final ArrayList<Photo> photos;
    /**
     * When false, getItemCount leaves out the add cell; setShowAddButton only stores the flag, so
     * the change appears at the next notify or layout.
     */
    private boolean showAddButton = true;


    private PhotoActionListener listener;

    public AddPhotoAdapter(PhotoActionListener listener) {
        this.listener = listener;
        photos = new ArrayList<>();
    }

    public void addPhoto(Photo photo) {
        // A null photo, or one whose path is empty, is ignored without notice.
        if (photo == null || TextUtils.isEmpty(photo.getPhotoPath())) {
            return;
        }

        // When the list is full, the photo is dropped silently; showMaxPhotosTip lets the caller
        // check first and tell the user.
        if (photos.size() >= maxCount) {
            return;
        }
        photos.add(photo);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes made through it are not reported to the RecyclerView.
     */
    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> list) {
        // A list longer than maxCount is rejected as a whole and the current photos stay; an empty
        // list clears them.
        if (list == null || list.size() > maxCount)
            return;
        photos.clear();
        photos.addAll(list);
        notifyDataSetChanged();
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside the photo list are photos (type 0); the one position past the end,
        // which exists only when getItemCount adds it, is the add cell (type 1).
        if (position < photos.size()) {
            return 0;
        } else {
            return 1;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
            return new PhotoHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_add, parent, false);
            return new AddButtonHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            if (holder instanceof PhotoHolder) {
                final Photo photo = photos.get(position);
                Context context = holder.itemView.getContext();
                // getDimension returns pixels as a float; the cast drops any fraction.
                final int imageWidth = (int) context.getResources().getDimension(R.dimen.image_width);
                final int imageHeight = (int) context.getResources().getDimension(R.dimen.image_height);
                final ImageView imageView = ((PhotoHolder) holder).imageView;
                // Integer.MIN_VALUE for both sizes asks Glide for the bitmap at its original size.
                // The view is sized once the bitmap arrives, unless the view was bound to another
                // photo meanwhile (the tag holds the path last bound).
                imageView.setTag(photo.getPhotoPath());
                Glide.with(context).load(photo.getPhotoPath()).asBitmap().placeholder(R.mipmap.picture_160).error(R.mipmap.picture_160).into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {

                    // fit the view to the bitmap's aspect ratio within the configured bounds
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (!photo.getPhotoPath().equals(imageView.getTag())) {
                            return;
                        }
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // A landscape bitmap gets imageWidth as its width; any other bitmap gets
                        // imageHeight as its height, and the other side scales to match. For
                        // example, imageWidth 200 and a 400x300 bitmap give 200x150, and
                        // imageHeight 200 and a 300x400 bitmap give 150x200. Multiplying before
                        // dividing keeps integer precision.
                        if (width > height) {
                            params.height = imageWidth * height / width;
                            params.width = imageWidth;
                        } else {
                            params.width = imageHeight * width / height;
                            params.height = imageHeight;
                        }
                        imageView.setImageBitmap(resource);
                    }
                });
                ((PhotoHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPhotoClick(photo, position);
                        }
                    }
                });
            } else {
                ((AddButtonHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean showMaxPhotosTip(Context context) {
        // Returns true and shows a short toast when no more photos fit, false otherwise; the
        // most_photos string is formatted with maxCount passed as a string.
        if (photos.size() >= maxCount) {
            Toast.makeText(context, String.format(context.getResources().getString(R.string.most_photos), String.valueOf(maxCount)), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if (!showAddButton) {
            return photos.size();
        }
        // With maxCount 3, two photos give 3 rows, the last being the add cell; three photos give
        // 3 rows and no add cell.
        return photos.size() < maxCount ? photos.size() + 1 : photos.size();
    }

    private class PhotoHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        private PhotoHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_photo);
        }

    }

    private class AddButtonHolder extends RecyclerView.ViewHolder {
        private AddButtonHolder(View itemView) {
            super(itemView);
        }
    }

    public interface PhotoActionListener {
        void onPhotoClick(Photo photo, int pos);

        void onAddClick();
    }

}
