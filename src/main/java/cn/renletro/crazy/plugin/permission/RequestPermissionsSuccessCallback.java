package cn.renletro.crazy.plugin.permission;

@FunctionalInterface
public interface RequestPermissionsSuccessCallback {
    /**
     * status: 1 when granted, 0 or -1 when not.
     */
    void onSuccess(int status);
}
