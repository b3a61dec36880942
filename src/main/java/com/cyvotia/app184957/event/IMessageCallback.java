/*
 * Receives a free text message; ICallback adds completion and error hooks on top.
 */
package com.cyvotia.app184957.event;

public interface IMessageCallback {
    void onMessage(String message);
}
