// Small working replacement of the liveness SDK base's request settings (NetConfig).
package com.chuanglan.sdk.net;

public class NetConfig {
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private boolean asynchronousRequest;

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /** false (the default) runs the request and its callback on the calling thread. */
    public void setAsynchronousRequest(boolean asynchronousRequest) {
        this.asynchronousRequest = asynchronousRequest;
    }

    int getConnectTimeout() {
        return connectTimeout;
    }

    int getReadTimeout() {
        return readTimeout;
    }

    boolean isAsynchronousRequest() {
        return asynchronousRequest;
    }
}
