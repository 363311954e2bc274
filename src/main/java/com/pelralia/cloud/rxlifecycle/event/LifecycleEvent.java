package com.pelralia.cloud.rxlifecycle.event;

/**
 * The activity lifecycle steps a stream can be bound to with BaseActivity.bindUntilEvent.
 */
public enum LifecycleEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
