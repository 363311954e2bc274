/*
 * Drives a floating action menu inside the anchor view. Tapping the show icon spreads a circular
 * color reveal from that icon and slides option rows up. Tapping the icon again, or tapping an
 * option, slides the rows back and hides the reveal. The expanded flag records whether the menu is
 * open, and the animating flag blocks every click until the item animation set ends. Which rows
 * take part depends on the app edition and, in some editions, on the session's company and
 * manual-input setting; startCloseAnimation repeats startOpenAnimation's choice so that the same
 * rows return. Choices and collapses are reported through MenuActionListener.
 */
package com.pelralia.coldchain.hiron.widget.shadow.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.util.AppInitializer;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.widget.shadow.RevealColorView;

import java.util.ArrayList;
import java.util.List;

public class RevealMenuController implements View.OnClickListener {
    /**
     * Set when an expand or collapse starts and cleared only in the AnimatorSet end callbacks.
     * Taps are therefore ignored for the full 800 ms of the item animation, even though the hide
     * reveal lasts only 600 ms.
     */
    private boolean animating = false;
    private ImageView fastPollingIcon;
    private ImageView rfidIcon;
    private ImageView scanIcon;
    private ImageView manualIcon;
    private ImageView showIcon;
    private View manualItem;
    private View rfidItem;
    private View fastPollingItem;
    private View scanItem;
    /**
     * The root that holds the reveal view, the rows and the icons; it is clickable only while the
     * menu is open.
     */
    final View anchor;
    private boolean expanded = false;
    private RevealColorView revealView;

    public RevealMenuController(View anchor){
        this.anchor = anchor;
        bindViews(anchor);
        // Starts closed, with every row GONE, nothing animating and the anchor not clickable. This
        // matches the state startOpenAnimation assumes when it animates rows from GONE and from a
        // zero offset.
        resetState();
    }

    private void bindViews(View anchor){
        revealView = (RevealColorView) anchor.findViewById(R.id.rcv_shadow);
        fastPollingItem = anchor.findViewById(R.id.rl_fast_polling);
        rfidItem = anchor.findViewById(R.id.rl_rfid);
        scanItem = anchor.findViewById(R.id.rl_scan);
        manualItem = anchor.findViewById(R.id.rl_manual);
        fastPollingIcon = (ImageView) anchor.findViewById(R.id.iv_fast_pooling);
        rfidIcon = (ImageView) anchor.findViewById(R.id.iv_rfid);
        scanIcon = (ImageView)anchor.findViewById(R.id.iv_scan);
        manualIcon = (ImageView)anchor.findViewById(R.id.iv_manual);
        showIcon = (ImageView)anchor.findViewById(R.id.iv_show);
        showIcon.setOnClickListener(this);
        scanIcon.setOnClickListener(this);
        manualIcon.setOnClickListener(this);
        rfidIcon.setOnClickListener(this);
        fastPollingIcon.setOnClickListener(this);
    }

    private void resetState(){
        anchor.setClickable(false);
        animating = false;
        expanded = false;
        fastPollingItem.setVisibility(View.GONE);
        rfidItem.setVisibility(View.GONE);
        scanItem.setVisibility(View.GONE);
        manualItem.setVisibility(View.GONE);
    }

    private void expand(View center){
        expanded = true;
        // A clickable anchor consumes taps that miss the icons, so touches on the open menu's
        // background do not reach views underneath.
        anchor.setClickable(true);
        animating = true;
        // The reveal is centered on the tapped icon in revealView coordinates and uses 800 ms, the
        // same length as the item animations.
        Point centerPoint = calculateCenter(revealView, center);
        revealView.reveal(centerPoint.x, centerPoint.y,
                anchor.getContext().getResources().getColor(R.color.white_shadow),
                anchor.getHeight() / 2, 800,
                null);
        startOpenAnimation();
    }

    private void collapse(View center){
        expanded = false;
        anchor.setClickable(false);
        animating = true;
        // The hide is centered on whichever icon was tapped, either the show icon or an option,
        // and runs for 600 ms.
        Point centerPoint = calculateCenter(revealView, center);
        revealView.hide(centerPoint.x, centerPoint.y,
                0, 0,
                600, null);
        startCloseAnimation();
    }

    @Override
    public void onClick(View v) {
        // Every tap, including one on the show icon, is dropped while an expand or collapse is
        // running.
        if(animating) return;
        switch (v.getId()){
            case R.id.iv_show:
                // onCollapse fires only when the show icon closes the menu; choosing an option
                // reports that option instead.
                if(expanded){
                    collapse(v);
                    if(menuListener != null){
                        menuListener.onCollapse();
                    }
                }else{
                    expand(v);
                }
                break;
            case R.id.iv_scan:
                // Each option closes the menu before its callback runs, so the menu is already
                // marked closed when the listener is told.
                collapse(v);
                if(menuListener != null){
                    menuListener.onScanSelected();
                }
                break;
            case R.id.iv_manual:
                collapse(v);
                if(menuListener != null){
                    menuListener.onManualSelected();
                }
                break;
            case R.id.iv_rfid:
                collapse(v);
                if(menuListener != null){
                    menuListener.onRfidSelected();
                }
                break;
            case R.id.iv_fast_pooling:
                collapse(v);
                if(menuListener != null){
                    menuListener.onFastPollingSelected();
                }
                break;

        }
    }

    private MenuActionListener menuListener;

    public interface MenuActionListener {
        void onCollapse();

        void onScanSelected();

        void onManualSelected();

        void onRfidSelected();

        void onFastPollingSelected();
    }

    public void setListener(MenuActionListener listener) {
        menuListener = listener;
    }

    /**
     * Returns the child's center in the parent's coordinates, taken from the difference of their
     * screen positions. For example, a parent at (0, 100) and a 60 by 60 child at (300, 900) give
     * (330, 830).
     */
    private Point calculateCenter(View parent, View child) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int[] loc = new int[2];
        child.getLocationOnScreen(loc);
        int x = loc[0] - location[0] + child.getWidth() / 2;
        int y = loc[1] - location[1] + child.getHeight() / 2;
        return new Point(x, y);
    }
    /**
     * 开始播放展开动画
     */
    public void startOpenAnimation(){
        // Builds one AnimatorSet. Each row taking part ends VISIBLE and rises from its layout
        // position by a multiple of 70 dp, with the first-listed row going highest; all animators
        // run 800 ms together.
        List<Animator> collection = new ArrayList<Animator>();

        // The custom edition shows scan, plus manual unless the session company equals the fixed
        // name with manual input off; in that case scan alone takes the 70 dp slot.
        if (AppUtils.isCustomEdition()) {
            if ("伊利液态奶".equals(UserSession.getInstance().getCompany()) && !UserSession.getInstance().isManualInput()) {
                collection.add(ObjectAnimator.ofInt(scanItem, "visibility", View.GONE, View.VISIBLE).setDuration(800));

                collection.add(ObjectAnimator.ofFloat(scanItem, "translationY", 0, AppInitializer.dpToPx(scanItem.getContext(), -70)).setDuration(800));
            } else {
                collection.add(ObjectAnimator.ofInt(scanItem, "visibility", View.GONE, View.VISIBLE).setDuration(800));
                collection.add(ObjectAnimator.ofInt(manualItem, "visibility", View.GONE, View.VISIBLE).setDuration(800));

                collection.add(ObjectAnimator.ofFloat(scanItem, "translationY", 0, AppInitializer.dpToPx(scanItem.getContext(), -140)).setDuration(800));
                collection.add(ObjectAnimator.ofFloat(manualItem, "translationY", 0, AppInitializer.dpToPx(manualItem.getContext(), -70)).setDuration(800));
            }
        } else if(AppUtils.isEnglishEdition()){
            collection.add(ObjectAnimator.ofInt(scanItem, "visibility", View.GONE, View.VISIBLE).setDuration(800));
            collection.add(ObjectAnimator.ofInt(manualItem, "visibility", View.GONE, View.VISIBLE).setDuration(800));

            collection.add(ObjectAnimator.ofFloat(scanItem, "translationY", 0, AppInitializer.dpToPx(scanItem.getContext(), -140)).setDuration(800));
            collection.add(ObjectAnimator.ofFloat(manualItem, "translationY", 0, AppInitializer.dpToPx(manualItem.getContext(), -70)).setDuration(800));
        } else {
            if ("伊利液态奶".equals(UserSession.getInstance().getCompany()) && !UserSession.getInstance().isManualInput()) {
                collection.add(ObjectAnimator.ofInt(rfidItem, "visibility", View.GONE, View.VISIBLE).setDuration(800));
                collection.add(ObjectAnimator.ofInt(scanItem, "visibility", View.GONE, View.VISIBLE).setDuration(800));

                collection.add(ObjectAnimator.ofFloat(rfidItem, "translationY", 0, AppInitializer.dpToPx(rfidItem.getContext(), -140)).setDuration(800));
                collection.add(ObjectAnimator.ofFloat(scanItem, "translationY", 0, AppInitializer.dpToPx(scanItem.getContext(), -70)).setDuration(800));


            } else {
                collection.add(ObjectAnimator.ofInt(rfidItem, "visibility", View.GONE, View.VISIBLE).setDuration(800));
                collection.add(ObjectAnimator.ofInt(scanItem, "visibility", View.GONE, View.VISIBLE).setDuration(800));
                collection.add(ObjectAnimator.ofInt(manualItem, "visibility", View.GONE, View.VISIBLE).setDuration(800));

                collection.add(ObjectAnimator.ofFloat(rfidItem, "translationY", 0, AppInitializer.dpToPx(rfidItem.getContext(), -210)).setDuration(800));
                collection.add(ObjectAnimator.ofFloat(scanItem, "translationY", 0, AppInitializer.dpToPx(scanItem.getContext(), -140)).setDuration(800));
                collection.add(ObjectAnimator.ofFloat(manualItem, "translationY", 0, AppInitializer.dpToPx(manualItem.getContext(), -70)).setDuration(800));
            }
        }
        // The show icon turns 45 degrees while opening, and startCloseAnimation turns it back to
        // 0.
        collection.add(ObjectAnimator.ofFloat(showIcon, "rotation", 0, 45).setDuration(800));

        AnimatorSet animationSet = new AnimatorSet();
        // The interpolator applies to every child animator, so the rows dip slightly before moving
        // and overshoot their targets before settling.
        animationSet.setInterpolator(new AnticipateOvershootInterpolator());
        animationSet.playTogether(collection);
        animationSet.start();
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.i("GifHeaderParser", "onAnimationEnd show = " + animation.getDuration());
                // The controller accepts clicks again only from this point.
                animating = false;
            }
        });
    }


    /**
     * 开始播放收起动画
     */
    public void startCloseAnimation(){
        // Mirrors startOpenAnimation, using the same branch conditions and rows, and moves each
        // row from its offset back to 0 and to GONE. The conditions must stay in step with the
        // open method, or a row opened there would be left showing.
        List<Animator> collection = new ArrayList<Animator>();

        if (AppUtils.isCustomEdition()) {
            if ("伊利液态奶".equals(UserSession.getInstance().getCompany()) && !UserSession.getInstance().isManualInput()) {
                collection.add(ObjectAnimator.ofInt(scanItem, "visibility", View.VISIBLE, View.GONE).setDuration(800));

                collection.add(ObjectAnimator.ofFloat(scanItem, "translationY", AppInitializer.dpToPx(scanItem.getContext(), -70), 0).setDuration(800));

            } else {
                collection.add(ObjectAnimator.ofInt(scanItem, "visibility", View.VISIBLE, View.GONE).setDuration(800));
                collection.add(ObjectAnimator.ofInt(manualItem, "visibility", View.VISIBLE, View.GONE).setDuration(800));

                collection.add(ObjectAnimator.ofFloat(scanItem, "translationY", AppInitializer.dpToPx(scanItem.getContext(), -140), 0).setDuration(800));
                collection.add(ObjectAnimator.ofFloat(manualItem, "translationY", AppInitializer.dpToPx(manualItem.getContext(), -70), 0).setDuration(800));
            }
        } else if(AppUtils.isEnglishEdition()){
            collection.add(ObjectAnimator.ofInt(scanItem, "visibility", View.VISIBLE, View.GONE).setDuration(800));
            collection.add(ObjectAnimator.ofInt(manualItem, "visibility", View.VISIBLE, View.GONE).setDuration(800));

            collection.add(ObjectAnimator.ofFloat(scanItem, "translationY", AppInitializer.dpToPx(scanItem.getContext(), -140), 0).setDuration(800));
            collection.add(ObjectAnimator.ofFloat(manualItem, "translationY", AppInitializer.dpToPx(manualItem.getContext(), -70), 0).setDuration(800));
        } else {
            if ("伊利液态奶".equals(UserSession.getInstance().getCompany()) && !UserSession.getInstance().isManualInput()) {
                collection.add(ObjectAnimator.ofInt(rfidItem, "visibility", View.VISIBLE, View.GONE).setDuration(800));
                collection.add(ObjectAnimator.ofInt(scanItem, "visibility", View.VISIBLE, View.GONE).setDuration(800));

                collection.add(ObjectAnimator.ofFloat(rfidItem, "translationY", AppInitializer.dpToPx(rfidItem.getContext(), -140), 0).setDuration(800));
                collection.add(ObjectAnimator.ofFloat(scanItem, "translationY", AppInitializer.dpToPx(scanItem.getContext(), -70), 0).setDuration(800));
            } else {
                collection.add(ObjectAnimator.ofInt(rfidItem, "visibility", View.VISIBLE, View.GONE).setDuration(800));
                collection.add(ObjectAnimator.ofInt(scanItem, "visibility", View.VISIBLE, View.GONE).setDuration(800));
                collection.add(ObjectAnimator.ofInt(manualItem, "visibility", View.VISIBLE, View.GONE).setDuration(800));

                collection.add(ObjectAnimator.ofFloat(rfidItem, "translationY", AppInitializer.dpToPx(rfidItem.getContext(), -210), 0).setDuration(800));
                collection.add(ObjectAnimator.ofFloat(scanItem, "translationY", AppInitializer.dpToPx(scanItem.getContext(), -140), 0).setDuration(800));
                collection.add(ObjectAnimator.ofFloat(manualItem, "translationY", AppInitializer.dpToPx(manualItem.getContext(), -70), 0).setDuration(800));
            }
        }
        collection.add(ObjectAnimator.ofFloat(showIcon, "rotation", 45, 0).setDuration(800));



        AnimatorSet animationSet = new AnimatorSet();
        animationSet.setInterpolator(new AnticipateOvershootInterpolator());
        animationSet.playTogether(collection);
        animationSet.start();
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.i("GifHeaderParser", "onAnimationEnd hide = " + animation.getDuration());
                // Re-enables clicks once the rows are back in place.
                animating = false;
            }
        });
    }
}
