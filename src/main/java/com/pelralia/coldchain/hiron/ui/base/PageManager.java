package com.pelralia.coldchain.hiron.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.pelralia.coldchain.hiron.R;

/**
 * The pages of a home screen. The host's layout holds the page container {@code fl_pages} and the
 * tab bar {@code ll_tabs}; each tab's tag names its page's Fragment class, optionally followed by
 * {@code #n}: the page's int argument "type" (one class, several pages). A tap on a tab shows its
 * page, hides the others and marks the tab selected.
 */
public class PageManager implements View.OnClickListener {

    public interface OnPageChangeListener {
        void onPageChanged(int index);
    }

    public final Fragment[] pages;
    private final ViewGroup tabs;
    private final FragmentManager fragmentManager;
    private final OnPageChangeListener listener;

    private PageManager(FragmentActivity activity, OnPageChangeListener listener) {
        this.listener = listener;
        tabs = activity.findViewById(R.id.ll_tabs);
        fragmentManager = activity.getSupportFragmentManager();
        pages = new Fragment[tabs.getChildCount()];
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            View tab = tabs.getChildAt(i);
            tab.setOnClickListener(this);
            String name = String.valueOf(tab.getTag());
            pages[i] = fragmentManager.findFragmentByTag(name);
            if (pages[i] == null) {
                String[] parts = name.split("#");
                Bundle args = parts.length > 1 ? new Bundle() : null;
                if (args != null) {
                    args.putInt("type", Integer.parseInt(parts[1]));
                }
                pages[i] = Fragment.instantiate(activity, parts[0], args);
                transaction.add(R.id.fl_pages, pages[i], name);
            }
        }
        transaction.commitNow();
    }

    public static PageManager create(Activity activity, OnPageChangeListener listener) {
        PageManager manager = new PageManager((FragmentActivity) activity, listener);
        manager.select(0);
        return manager;
    }

    public void select(int index) {
        if (index >= pages.length) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            tabs.getChildAt(i).setSelected(i == index);
            if (i == index) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
        }
        transaction.commitNow();
        if (listener != null) {
            listener.onPageChanged(index);
        }
    }

    @Override
    public void onClick(View v) {
        select(tabs.indexOfChild(v));
    }
}
