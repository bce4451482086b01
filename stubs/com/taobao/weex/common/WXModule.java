// Stand-in for the uni-app engine's Weex module base class.
package com.taobao.weex.common;

/**
 * Empty here, unlike Weex's WXModule, which carries the page's mWXSDKInstance.
 */
public abstract class WXModule {
}
