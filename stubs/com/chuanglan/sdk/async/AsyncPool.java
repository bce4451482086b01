// Small working replacement of the liveness SDK base's thread pools (AsyncPool): real executors.
package com.chuanglan.sdk.async;

import android.os.SystemClock;

import com.chuanglan.sdk.tools.KVPair;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AsyncPool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> new Thread(r, "cl-async"));

    /**
     * A task run on a pool thread: command() fills the pair, then complete() gets it with the time
     * command() took, on the same thread.
     */
    public abstract static class AsyncCommand implements Runnable {
        private final String name;

        public AsyncCommand(String name) {
            this.name = name;
        }

        public abstract void command(KVPair<Integer, String> pair);

        public void complete(long timeCost, KVPair<Integer, String> pair) {
        }

        @Override
        public final void run() {
            Thread.currentThread().setName(name);
            KVPair<Integer, String> pair = new KVPair<>(0, "");
            long start = SystemClock.uptimeMillis();
            command(pair);
            complete(SystemClock.uptimeMillis() - start, pair);
        }
    }

    public static void newThreadCommand(AsyncCommand command) {
        POOL.execute(command);
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static ScheduledExecutorService newScheduleExecutor(final String name) {
        return Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, name));
    }
}
