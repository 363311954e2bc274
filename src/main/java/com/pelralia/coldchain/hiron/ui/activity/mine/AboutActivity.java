/*
 * Fills a title bar, a back arrow and the app version once in init. createPresenter and createView
 * both return null, so the screen has no presenter or view layer and makes no server calls.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.AppUtils;

/** 关于: the app's name and version. */
public class AboutActivity extends BaseActivity {

    /**
     * Opens the screen from the given activity with an explicit intent that carries no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        // Null because this screen has no data to load; createView likewise returns null.
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.about);
        ImageView back = findViewById(R.id.iv_close);
        // The shared title bar's close icon is reused as a back arrow and made visible here.
        back.setImageResource(R.mipmap.icon_back);
        back.setVisibility(View.VISIBLE);
        // The arrow acts like the system back key, so both ways of leaving the screen behave the
        // same.
        back.setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version_format, AppUtils.getAppVersion()));
    }
}
