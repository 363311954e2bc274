/*
 * Shows a header, a description and a horizontal RecyclerView of photos held by AddPhotoAdapter,
 * and this view acts as the adapter's action listener. Photo taps are forwarded with the adapter's
 * full photo list and the tapped position. The add tile opens a BottomMenuDialog whose two options
 * are relayed to an AddPhotoListener. Photo state lives in the adapter, and addPhoto, setPhotos
 * and getPhotos delegate to it.
 */
package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.Photo;
import com.pelralia.coldchain.hiron.ui.adapter.AddPhotoAdapter;
import com.pelralia.coldchain.hiron.widget.dialog.BottomMenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：带图片列表的Item
 */
public class ItemPhotoView extends RelativeLayout implements AddPhotoAdapter.PhotoActionListener {

    private AddPhotoAdapter photoAdapter;
    /**
     * The view returned by inflate with attachToRoot true, which is this view itself. setHeader
     * searches it for the header and description views.
     */
    private View rootView;
    private PhotoClickListener photoClickListener;
    private AddPhotoListener addPhotoListener;
    public ItemPhotoView(Context context) {
        this(context, null);
    }

    public ItemPhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because initRecyclerView looks up rv_photo in the inflated
        // layout.
        initRootView();
        initRecyclerView();
    }

    public void setPhotoClickListener(PhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setEnable(boolean enable) {
        // Disabling hides the description with INVISIBLE, which keeps its space, and passes the
        // flag on to the adapter's add button.
        findViewById(R.id.tv_desc).setVisibility(enable ? VISIBLE : INVISIBLE);
        photoAdapter.setShowAddButton(enable);
    }

    private void initRootView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.photo_view, this, true);
    }

    private void initRecyclerView() {
        RecyclerView rvPhoto = findViewById(R.id.rv_photo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPhoto.setLayoutManager(layoutManager);
        photoAdapter = new AddPhotoAdapter(this);
        rvPhoto.setAdapter(photoAdapter);
    }

    public void addPhoto(Photo photo) {
        if (photoAdapter != null) {
            photoAdapter.addPhoto(photo);
        }
    }

    public void setPhotos(List<Photo> photos) {
        if (photoAdapter != null) {
            photoAdapter.setPhotos(photos);
        }
    }

    public List<Photo> getPhotos() {
        // Returns null only while the adapter is unset; once constructed, it returns the adapter's
        // list.
        return photoAdapter != null ? photoAdapter.getPhotos() : null;
    }

    @Override
    public void onPhotoClick(Photo photo, int pos) {
        if (photoClickListener != null) {
            // The clicked Photo itself is not passed on; the listener receives the adapter's whole
            // list and the position.
            photoClickListener.onPhotoClick(photoAdapter.getPhotos(), pos);
        }
    }

    @Override
    public void onAddClick() {
        BottomMenuDialog dialog = new BottomMenuDialog(getContext());
        dialog.setListener(new BottomMenuDialog.MenuListener() {
            @Override
            public void onFirstClick() {
                if (addPhotoListener!=null){
                    // Taking a photo proceeds only when showMaxPhotosTip returns false. The check
                    // runs only when an AddPhotoListener is set.
                    if (!photoAdapter.showMaxPhotosTip(getContext()))
                    addPhotoListener.onTakePhoto();
                }
            }

            @Override
            public void onSecondClick() {
                if (addPhotoListener != null) {
                    addPhotoListener.onPickFromAlbum();
                }
            }
        });
        dialog.showOptions(getContext().getString(R.string.catch_photo),getResources().getString(R.string.from_album));
    }

    public void setHeader(String headerText, String descText) {
        TextView header = rootView.findViewById(R.id.tv_header);
        header.setText(headerText);
        TextView desc = rootView.findViewById(R.id.tv_desc);
        desc.setText(descText);
    }

    public void setAddPhotoListener(AddPhotoListener addPhotoListener) {
        this.addPhotoListener = addPhotoListener;
    }

    public interface PhotoClickListener {
        void onPhotoClick(ArrayList<Photo> photos, int pos);
    }

    public interface AddPhotoListener {
        void onTakePhoto();
        void onPickFromAlbum();
    }
}
