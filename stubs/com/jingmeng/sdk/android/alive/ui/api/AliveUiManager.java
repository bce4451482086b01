// Plain stand-in for the liveness UI SDK's entry point: keeps the application context.
package com.jingmeng.sdk.android.alive.ui.api;

import android.content.Context;

public class AliveUiManager {
    private static final AliveUiManager INSTANCE = new AliveUiManager();
    private Context context;

    public static AliveUiManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
