// Small working replacement of the liveness SDK base's report callback (ReportListener).
package com.chuanglan.sdk.listener;

public interface ReportListener {
    void failed();

    void successed();
}
