package com.brareno.core;

/**
 * Receives the result of one platform server call, on the main handler.
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onError(Throwable e);
}
