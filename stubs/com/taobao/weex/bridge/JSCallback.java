// Stand-in for the uni-app engine's Weex JSCallback: a reply to mini-program JS.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    /** A reply after which the callback stays usable; the stand-in engine releases none anyway. */
    default void invokeAndKeepAlive(Object data) {
        // Weex's invoke frees the callback after one reply; here invoke frees nothing, so both
        // calls act alike.
        invoke(data);
    }
}
