/*
 * Receives the loaded message details from the presenter, or null when the load failed.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine.view;

import com.pelralia.coldchain.hiron.data.bean.MessageDetail;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

/**
 * 描述：消息详情视图
 */
public interface MessageDetailView extends BaseView {

    void showMessageDetail(List<MessageDetail> list);
}
