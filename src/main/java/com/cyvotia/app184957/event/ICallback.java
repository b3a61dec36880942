package com.cyvotia.app184957.event;

/**
 * Result callback for asynchronous work; id identifies which request completed or failed.
 */
public interface ICallback<T> extends IMessageCallback {
    void onCompleteImmediate(T result, Integer id);

    void onCompleteUI(T result, Integer id);

    void onError(Exception e, Integer id);
}
