/*
 * An Executor that wraps a ThreadPoolExecutor whose queue is first-in-first-out for FIFO and a
 * LIFOLinkedBlockingDeque otherwise. Every constructor ends in the four-argument one. execute and
 * get both reach the same underlying executor.
 */
package com.lb.library.image;

import com.lb.library.image.queue.LIFOLinkedBlockingDeque;
import com.lb.library.image.queue.QueueProcessingType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool implements Executor {
	private static final int KEEP_ALIVE_TIME = 10;

	/**
	 * Numbers threads from 1 per pool instance, giving names such as ExecutorManager:1 and
	 * ExecutorManager:2.
	 */
	private final ThreadFactory mThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(final Runnable r) {
			return new Thread(r, "ExecutorManager:" + mCount.getAndIncrement());
		}
	};
	private BlockingQueue<Runnable> mQueue;
	private ThreadPoolExecutor mExecutor;

	public ThreadPool(int corePoolSize, int maxPoolSize, long keepAlive,
			QueueProcessingType type) {
		// Any type other than FIFO, including null, selects the LIFO deque, so the newest task
		// runs first.
		if (QueueProcessingType.FIFO == type) {
			mQueue = new LinkedBlockingDeque<Runnable>();
		} else {
			mQueue = new LIFOLinkedBlockingDeque<Runnable>();
		}
		mExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
				keepAlive, TimeUnit.SECONDS, mQueue, mThreadFactory);
		// Core threads also exit after keepAlive seconds idle, so an unused pool holds no threads.
		mExecutor.allowCoreThreadTimeOut(true);
	}

	/**
	 * Fixed-size pool: core and maximum both equal threadSize, with a KEEP_ALIVE_TIME-second idle
	 * timeout and FIFO order.
	 */
	public ThreadPool(int threadSize) {
		this(threadSize, threadSize, KEEP_ALIVE_TIME, QueueProcessingType.FIFO);
	}

	public ThreadPool(int threadSize, QueueProcessingType queueProcessingType) {
		this(threadSize, threadSize, KEEP_ALIVE_TIME, queueProcessingType);
	}

	/**
	 * On 4 cores this gives 9 threads. The queue is unbounded, so the executor never grows past its
	 * core size; core equals maximum, and idle threads still time out.
	 */
	public static final ThreadPool getDefault() {
		int cpuCount = Runtime.getRuntime().availableProcessors();
		return new ThreadPool(2 * cpuCount + 1, 2 * cpuCount + 1, KEEP_ALIVE_TIME,
				QueueProcessingType.FIFO);
	}

	public Executor get() {
		return mExecutor;
	}

	@Override
	public void execute(Runnable r) {
		mExecutor.execute(r);
	}
}
