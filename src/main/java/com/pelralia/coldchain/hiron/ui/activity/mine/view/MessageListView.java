/*
 * Receives messages with an empty text on success, or a null list with an error text.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine.view;

import com.pelralia.coldchain.hiron.data.bean.Message;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.List;

/**
 * 描述：消息列表
 */
public interface MessageListView extends BaseView {

    void showMessageList(List<Message> messages, String message);
}
