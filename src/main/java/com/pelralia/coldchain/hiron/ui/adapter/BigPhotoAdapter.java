package com.pelralia.coldchain.hiron.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.Photo;

import java.util.ArrayList;

/**
 * One full-width page a photo. Each photo is loaded by Glide from its path: a local file or a
 * URL (fetched over OkHttp, see glide/UnsafeOkHttpGlideModule).
 */
public class BigPhotoAdapter extends RecyclerView.Adapter<BigPhotoAdapter.Holder> {
    private ArrayList<Photo> photos = new ArrayList<>();

    public void setData(ArrayList<Photo> photos) {
        this.photos = photos == null ? new ArrayList<Photo>() : photos;
        notifyDataSetChanged();
    }

    /** The list shown; removing from it (and notifying) removes a page. */
    public ArrayList<Photo> getData() {
        return photos;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_big_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Glide.with(holder.itemView.getContext())
                .load(photos.get(position).getPhotoPath())
                .fitCenter()
                .into(holder.image);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_photo);
        }
    }
}
