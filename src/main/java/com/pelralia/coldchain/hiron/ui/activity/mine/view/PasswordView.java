/*
 * Receives the outcome: true with empty text, or false with an error text.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine.view;

import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

/**
 * 描述：更改密码视图
 */
public interface PasswordView extends BaseView {

    void showPasswordResult(boolean isSuccess, String message);
}
