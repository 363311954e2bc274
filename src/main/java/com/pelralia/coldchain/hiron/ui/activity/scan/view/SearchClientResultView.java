package com.pelralia.coldchain.hiron.ui.activity.scan.view;

import com.pelralia.coldchain.hiron.data.bean.Client;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

public interface SearchClientResultView extends BaseView {
    /** The clients found (null on failure) and the failure's message. */
    void showClients(List<Client> clients, String message);
}
