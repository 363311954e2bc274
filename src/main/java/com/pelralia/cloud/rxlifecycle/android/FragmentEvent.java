package com.pelralia.cloud.rxlifecycle.android;

/**
 * The fragment lifecycle steps a stream can be bound to with BaseFragment.bindUntilEvent.
 */
public enum FragmentEvent {
    ATTACH, CREATE, CREATE_VIEW, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
}
