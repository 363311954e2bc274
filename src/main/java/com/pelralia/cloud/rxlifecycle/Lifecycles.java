/*
 * Builds a transformer that passes its upstream through until the lifecycle stream emits the given
 * event. At that point the result completes and the upstream subscription is disposed.
 */
package com.pelralia.cloud.rxlifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Predicate;

/**
 * Ends a stream when its host's lifecycle reaches the given event.
 */
public final class Lifecycles {
    private Lifecycles() {
    }

    public static <T, E> ObservableTransformer<T, T> bindUntilEvent(final Observable<E> lifecycle, final E event) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.takeUntil(lifecycle.filter(new Predicate<E>() {
                    @Override
                    public boolean test(E e) {
                        // Compares by reference, so the stream ends only on that very object. For
                        // enum events such as LifecycleEvent, this is the same as equality.
                        return e == event;
                    }
                }));
            }
        };
    }
}
