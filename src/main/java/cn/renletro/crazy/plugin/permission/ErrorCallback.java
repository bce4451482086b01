/*
 * Single-method callback that reports a failure as a code and a description.
 */
package cn.renletro.crazy.plugin.permission;

@FunctionalInterface
public interface ErrorCallback {
    void onError(String code, String description);
}
