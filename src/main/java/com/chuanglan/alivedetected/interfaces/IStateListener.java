/*
 * Receives state updates as either a text message or a numeric code.
 */
package com.chuanglan.alivedetected.interfaces;

public interface IStateListener {
    void onStateMessage(String msg);

    void onStateCode(int code);
}
