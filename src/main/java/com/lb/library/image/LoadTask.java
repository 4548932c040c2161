/*
 * A runnable that loads one bitmap through LoadHelper and hands it to its LoadHolder unless
 * canceled. execute registers the task with LoadHolder before queuing it, and run unregisters it
 * at the end, including when canceled.
 */
package com.lb.library.image;

import android.graphics.Bitmap;

import com.lb.library.CancelController;

import java.util.concurrent.Executor;

public class LoadTask implements Runnable {

	private LoadHelper helper;
	private LoadHolder holder;
	private CancelController controller;

	public LoadTask(LoadHelper helper, LoadHolder holder) {
		this.helper = helper;
		this.holder = holder;
		this.controller = new CancelController();
	}

	@Override
	public void run() {
		if (!controller.isCanceled()) {
			Bitmap bm = helper.loadBitmap(holder.getInfo(), controller, false);
			// Checked again because cancel can arrive while the load is running.
			if (!controller.isCanceled()) {
				holder.handlerResult(bm);
			}
		}
		LoadHolder.removeTask(this);
	}

	public void execute(Executor executor) {
		LoadHolder.addTask(this);
		executor.execute(this);
	}

	public String getTag() {
		return holder.getInfo().toString();
	}

	public void cancel() {
		controller.cancel();
	}
}
