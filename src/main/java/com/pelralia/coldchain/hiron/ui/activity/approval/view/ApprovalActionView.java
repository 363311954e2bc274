/*
 * Callback the approval view implements to learn whether an action succeeded, together with a
 * message to show.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval.view;

import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

public interface ApprovalActionView extends BaseView {

    void showActionResult(boolean isSuc, String message);
}
