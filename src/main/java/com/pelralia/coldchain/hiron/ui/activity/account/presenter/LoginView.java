/*
 * Callback for a login screen's presenter, reporting whether signing in succeeded.
 */
package com.pelralia.coldchain.hiron.ui.activity.account.presenter;

import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

public interface LoginView extends BaseView {
    void onLoginResult(boolean success);
}
