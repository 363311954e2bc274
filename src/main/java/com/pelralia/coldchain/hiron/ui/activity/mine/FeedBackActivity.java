/*
 * Lets the user type feedback and send it with MineService.feedBack, bound to this activity's
 * lifetime. A text watcher enables the submit button only while the trimmed text is non-empty. A
 * tap sends the trimmed text once and shows a loading indicator for the length of the call. A
 * refused password sends the user to log in; any other failure shows a toast and leaves the text
 * in place for another try.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.MineService;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 意见反馈: sends the typed text; on success says thanks and closes.
 */
public class FeedBackActivity extends BaseActivity<BasePresenter, BaseView> {
    /**
     * Read by the submit tap, which takes the current text at click time.
     */
    private EditText content;
    /**
     * Enabled only by the text watcher set up in init.
     */
    private TextView submit;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FeedBackActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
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
    protected void init(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.feed_back);
        ImageView back = findViewById(R.id.iv_close);
        back.setImageResource(R.mipmap.icon_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> onBackPressed());
        content = findViewById(R.id.et_content);
        submit = findViewById(R.id.tv_submit);
        // Only afterTextChanged does work; the other two callbacks are empty because TextWatcher
        // declares all three.
        content.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Runs after every edit, so whitespace-only input such as "   " trims to length 0
                // and disables the button. Before the first edit, the button keeps whatever
                // enabled state the layout gives it.
                submit.setEnabled(s.toString().trim().length() > 0);
            }
        });
        // The text is trimmed again here, so the server gets it without leading or trailing
        // spaces.
        submit.setOnClickListener(v -> send(content.getText().toString().trim()));
    }

    private void send(String text) {
        // Runs on an I/O thread and answers on the main thread. bindUntilEvent(DESTROY) drops
        // results that arrive after the screen is destroyed. doOnSubscribe and doFinally pair one
        // showLoading with one hideLoading on success, error or disposal.
        RetrofitUtil.createService(MineService.class).feedBack(MyRequest.feedBack(text))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HttpResult>bindUntilEvent(LifecycleEvent.DESTROY))
                .doOnSubscribe(d -> showLoading())
                .doFinally(this::hideLoading)
                .subscribe(result -> {
                    showToast(R.string.feed_back_success);
                    // The toast is queued before finish, and a toast stays on screen after its
                    // activity closes.
                    finish();
                }, e -> {
                    // Recognises a refused password only when the error message equals the
                    // password_error string exactly. This is the same test as
                    // FreezerDetailPresenter.onError, written out inline.
                    if (getString(R.string.password_error).equals(e.getMessage())) {
                        MyApp.getInstance().toLogin(this);
                    } else {
                        // Only an ApiException's message is shown as it is; any other throwable
                        // gets the generic network-error text.
                        showToast(e instanceof ApiException ? e.getMessage() : getString(R.string.msg_network_error));
                    }
                });
    }
}
