package com.cyvotia.app184957.event;

/**
 * Result callback for asynchronous work; result is the Result code of the load.
 */
public interface ICallback<T> extends IMessageCallback {
    void onCompleteImmediate(T object, Integer result);

    void onCompleteUI(T object, Integer result);

    void onError(Exception e, Integer result);
}
