package com.pelralia.coldchain.hiron.ui.base.mvp;

/**
 * What a presenter reports to: every screen's view interface extends it.
 */
public interface BaseView {
}
