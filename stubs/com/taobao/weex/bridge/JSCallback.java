// Stand-in for the uni-app engine's Weex JSCallback: a reply to mini-program JS.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
