package com.brareno.core;

/**
 * An ApiCallback whose answers are ignored unless a subclass overrides them.
 */
public class ApiCallbackAdapter<T> implements ApiCallback<T> {
    /**
     * Override only the answer you need; the other is dropped.
     */
    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable e) {
    }
}
