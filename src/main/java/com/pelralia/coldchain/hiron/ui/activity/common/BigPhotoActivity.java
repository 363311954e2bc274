/*
 * Full-screen photo pager: a horizontal RecyclerView with a PagerSnapHelper shows the photos from
 * the launching intent one per swipe, and the title reads "current/total". A scroll listener keeps
 * currentPosition on the first visible item, and the delete button removes that item after
 * confirmation. When the "editAble" extra is true, leaving the screen returns the remaining list
 * under the same "photos" key with RESULT_OK, which the caller can read with getPhotos; otherwise
 * back closes normally and returns nothing. init sets up the title, close button and RecyclerView
 * before loadPhotos, which needs the adapter and title view.
 */
package com.pelralia.coldchain.hiron.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.Photo;
import com.pelralia.coldchain.hiron.ui.adapter.BigPhotoAdapter;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.widget.dialog.ConfirmDialog;

import java.util.ArrayList;

public class BigPhotoActivity extends BaseActivity implements View.OnClickListener {

    private BigPhotoAdapter photoAdapter;
    private RecyclerView recyclerView;
    private TextView titleView;
    /**
     * Index that the title and delete act on; it can hold -1 when nothing is visible, which
     * showPosition and deleteCurrentPhoto both range-check.
     */
    private int currentPosition;

    /**
     * Puts the list under "photos", the edit flag under "editAble" and the start index under
     * "position", the same keys isEditable, getPosition and getPhotos read; a null activity or
     * list starts nothing.
     */
    public static void launchForResult(Activity activity, ArrayList<Photo> photos, boolean isEditAble, int startPosition, int requestCode) {
        if (activity == null || photos == null)
            return;

        Intent intent = new Intent(activity, BigPhotoActivity.class);
        intent.putParcelableArrayListExtra("photos", photos);
        intent.putExtra("editAble", isEditAble);
        intent.putExtra("position", startPosition);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fixes the request code at 1; callers needing their own code use launchForResult.
     */
    public static void launch(Activity activity, ArrayList<Photo> photos, boolean isEditAble, int startPosition) {
        launchForResult(activity, photos, isEditAble, startPosition, 1);
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitleBar();
        bindCloseButton();
        initRecyclerView();
        loadPhotos();
    }

    /**
     * Copies the passed photos into a new list before handing it to the adapter, so the list taken
     * from the intent is not the one handed over. A missing intent or missing "photos" extra
     * closes the screen at once.
     */
    private void loadPhotos() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        ArrayList<Photo> photos = intent.getParcelableArrayListExtra("photos");
        ArrayList<Photo> swipePhotos = new ArrayList<>();
        if (photos != null) {
            swipePhotos.addAll(photos);
            ((BigPhotoAdapter) recyclerView.getAdapter()).setData(swipePhotos);

            // Uses the start index from the intent, 0 by default; an index past the end scrolls
            // but leaves the title as initTitleBar set it.
            int position = getPosition(getIntent());
            recyclerView.scrollToPosition(position);
            showPosition(position);
        } else {
            finish();
        }
    }

    /**
     * Runs after initTitleBar, so this listener replaces the one set there on the same view; both
     * end in onBackPressed.
     */
    private void bindCloseButton() {
        View view = findViewById(R.id.iv_close);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initTitleBar() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.polling_msg));
        titleView.setTextColor(getResources().getColor(R.color.black_44));

        ImageView close = findViewById(R.id.iv_close);
        close.setVisibility(View.VISIBLE);
        close.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        close.setOnClickListener(this);

        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));

        // Only an editable pager shows the right-hand delete text and listens to it; otherwise
        // that view is hidden.
        if (isEditable(getIntent())) {
            TextView delete = findViewById(R.id.tv_right);
            delete.setText(getResources().getString(R.string.delete));
            delete.setVisibility(View.VISIBLE);
            delete.setTextColor(getResources().getColor(R.color.black_44));
            delete.setOnClickListener(this);
        } else {
            findViewById(R.id.tv_right).setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_photo);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoAdapter = new BigPhotoAdapter();
        recyclerView.setAdapter(photoAdapter);
        new PagerSnapHelper().attachToRecyclerView(recyclerView); // one photo a swipe
        // Every scroll-state change, from drag start to idle, re-reads the first visible item, so
        // the title and currentPosition follow the snapped page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                updateCurrentPosition();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i("PhotoActivity", "onScrolled ");
            }
        });
    }

    private void updateCurrentPosition() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // Gives -1 when no item is visible; showPosition stores it without changing the title.
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            Log.i("PhotoActivity", "onScrollStateChanged = " + firstVisibleItemPosition);
            showPosition(firstVisibleItemPosition);
        }
    }

    /**
     * Example: position 1 with 4 items gives the title "2/4".
     */
    private void showPosition(int position) {
        currentPosition = position;
        if (position >= 0 && position < photoAdapter.getItemCount()) {
            titleView.setText((position + 1) + "/" + photoAdapter.getItemCount());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Deletion happens only when the dialog reports confirm as true; cancelling leaves
                // the list unchanged.
                new ConfirmDialog(BigPhotoActivity.this, getResources().getString(R.string.dialog_delete_title),
                        1, new ConfirmDialog.ResultListener() {
                    @Override
                    public void onResult(int type, boolean confirm) {
                        if (confirm) {
                            deleteCurrentPhoto();

                        }
                    }
                }, getResources().getString(R.string.delete)).show();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the item at currentPosition from the adapter's list and animates its removal.
     * Example with 3 photos: deleting index 2 leaves 2 and shows min(2, 1) = 1, title "2/2".
     * Deleting the only photo gives min(0, -1) = -1, which is stored without a title change, and
     * the now empty list triggers onBackPressed, which returns the empty list when editable.
     */
    private void deleteCurrentPhoto() {
        if (currentPosition >= 0 && currentPosition < photoAdapter.getItemCount()) {
            photoAdapter.getData().remove(currentPosition);
            photoAdapter.notifyItemRemoved(currentPosition);
            // The next photo takes the deleted one's place; after the last one, the new last one.
            showPosition(Math.min(currentPosition, photoAdapter.getItemCount() - 1));
        }
        if (photoAdapter.getData().isEmpty()) {
            onBackPressed();
        }
    }

    public static boolean isEditable(Intent intent) {
        if (intent == null) {
            return false;
        }

        return intent.getBooleanExtra("editAble", false);
    }

    public static int getPosition(Intent intent) {
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra("position", 0);
    }

    /**
     * Reads "photos" from either the launching intent or the result intent built in onBackPressed;
     * a null intent gives null.
     */
    public static ArrayList<Photo> getPhotos(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableArrayListExtra("photos");
    }

    /**
     * A non-editable pager just closes; an editable one always finishes with RESULT_OK and the
     * adapter's current list, even when nothing was deleted.
     */
    @Override
    public void onBackPressed() {
        if (!isEditable(getIntent())) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("photos", photoAdapter.getData());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
