package com.pelralia.coldchain.hiron.ui.activity.common.mvp;

import com.pelralia.coldchain.hiron.data.bean.VersionItem;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

public interface HomeView extends BaseView {
    /** Whether the kept session still signs in. */
    void loginResult(boolean success);

    /** The versions the server offers, or null when the check failed. */
    void updateResult(List<VersionItem> versions);
}
