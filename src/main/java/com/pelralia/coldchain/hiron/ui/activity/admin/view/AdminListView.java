package com.pelralia.coldchain.hiron.ui.activity.admin.view;

import com.pelralia.coldchain.hiron.data.bean.admin.Admin;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

/** The account list: a page of accounts (the emptyHint says why it may be empty), and the answers to row actions. */
public interface AdminListView extends BaseView {
    void onDataLoaded(List<Admin> admins, boolean clearBefore, String emptyHint);

    void onAdminDeleted(boolean refresh);

    void onPasswordReset(boolean success);
}
