/*
 * Runs on the service's worker thread and sends a what-256 message to ServiceHandler about once
 * per second until the thread is interrupted. Messages come from the handler, so they are handled
 * on the handler's thread rather than this one.
 */
package com.lanvolin.s6_edge_people;

import android.os.Message;

class PollingRunnable implements Runnable {
	final EdgePeopleService service;

	PollingRunnable(EdgePeopleService service) {
		this.service = service;
	}

	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			Message m = service.handler.obtainMessage();
			m.what = 256;
			service.handler.sendMessage(m);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// sleep 清除了中断标记，重新设置以结束循环
				Thread.currentThread().interrupt();
			}
		}
	}
}
