/*
 * Enforces the overall time limit of a detection session. startTimer schedules a task every second
 * that counts elapsed seconds; once the count reaches the configured timeout and no action request
 * is in flight according to DetectState.isRequesting, the task stops the timer and notifies an
 * overtime event. stopTimer shuts the executor down and resets the count and flag, so the next
 * startTimer creates a new executor.
 */
package com.chuanglan.alivedetected.api;

import com.chuanglan.alivedetected.constants.DetectState;
import com.chuanglan.alivedetected.entity.SdkConfiguration;
import com.chuanglan.alivedetected.manager.DetectorCallbackDispatcher;
import com.chuanglan.alivedetected.manager.DetectorConfigManager;
import com.chuanglan.sdk.async.AsyncPool;
import com.chuanglan.sdk.tools.LogTool;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TimeoutDetectApi {

    private static volatile TimeoutDetectApi instance;

    private ScheduledExecutorService timer;

    /**
     * isStart makes a repeated startTimer a no-op until stopTimer runs, so only one counting task
     * is scheduled at a time.
     */
    private boolean isStart;
    private int second;

    private TimeoutDetectApi() {
    }

    public static TimeoutDetectApi getInstance() {
        if (instance == null) {
            synchronized (TimeoutDetectApi.class) {
                if (instance == null) {
                    instance = new TimeoutDetectApi();
                }
            }
        }
        return instance;
    }

    public void startTimer() {
        LogTool.d("TimeoutDetectApiModel" ,"startTimer()");
        if (isStart) {
            return;
        }
        second = 0;
        if (timer == null || timer.isShutdown()) {
            timer = AsyncPool.newScheduleExecutor("TimeoutDetectTask");
        }
        SdkConfiguration config = DetectorConfigManager.getInstance().getConfig();
        final int timeout = config.getTimeout();
        // 添加新的调度任务
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Compares before incrementing. The first run at time 0 sees 0, so with a timeout
                // of 30 the check first passes on the run at 30 seconds. While a request is in
                // flight the count keeps rising and the check repeats every second until the flag
                // clears.
                if (second++ >= timeout) {
                    if (!DetectState.isRequesting.get()) {
                        stopTimer();
                        DetectorCallbackDispatcher.notifyOverTime();
                    }
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
        isStart = true;
    }

    public void stopTimer() {
        LogTool.d("TimeoutDetectApiModel" ,"stopTimer()");
        if (timer != null) {
            // shutdownNow also cancels the periodic task; the shut-down executor is replaced on
            // the next startTimer because isShutdown then returns true.
            timer.shutdownNow();
        }
        second = 0;
        isStart = false;
    }
}
