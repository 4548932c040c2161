/*
 * Runs decode tasks on two static bounded pools reached through a lazily created singleton: one
 * thread with a one-slot queue for other formats, and two threads with a two-slot queue for QR.
 * Once the threads and queue are full, further tasks are discarded silently, so excess frames are
 * skipped rather than piling up.
 */
package com.google.zxing.client.android.scan;

import threading.NamedThreadFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DecodeThreadManager {

    /**
     * Filled in by the private constructor, which SingletonHolder runs once when get() is first
     * called.
     */
    private static ThreadPoolExecutor OTHER_EXECUTOR;
    private static ThreadPoolExecutor QR_EXECUTOR;


    private DecodeThreadManager() {
        if (OTHER_EXECUTOR == null) {
            OTHER_EXECUTOR = new ThreadPoolExecutor(
                    1,
                    1,
                    1,
                    TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(1),
                    new NamedThreadFactory("other-code-thread"),
                    new DiscardPolicy());
        }
        if (QR_EXECUTOR == null) {
            QR_EXECUTOR = new ThreadPoolExecutor(
                    2,
                    2,
                    1,
                    TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(2),
                    new NamedThreadFactory("qr-code-thread"),
                    new DiscardPolicy());
        }
    }


    static class SingletonHolder {
        private static DecodeThreadManager INSTANCE = new DecodeThreadManager();
    }

    public static DecodeThreadManager get() {
        return SingletonHolder.INSTANCE;
    }

    public void executeOther(Runnable runnable) {
        OTHER_EXECUTOR.execute(runnable);
    }

    public void executeQr(Runnable runnable) {
        QR_EXECUTOR.execute(runnable);
    }

    /**
     * Drops queued tasks only; tasks already running finish, and both pools stay usable
     * afterwards.
     */
    public void shutDown() {
        OTHER_EXECUTOR.getQueue().clear();
        QR_EXECUTOR.getQueue().clear();
    }

    /**
     * Empty handler: a rejected task is dropped without the RejectedExecutionException that the
     * executor's default policy would throw.
     */
    static class DiscardPolicy implements RejectedExecutionHandler {
        public DiscardPolicy() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        }
    }
}
