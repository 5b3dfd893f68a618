/*
 * The handler is created in the service's onCreate, so it runs on the main thread, where
 * updateView may touch the window. Polls are ignored while launching is set.
 */
package com.lanvolin.s6_edge_people;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {
	final EdgePeopleService service;

	public ServiceHandler(EdgePeopleService service) {
		this.service = service;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 256) {
			if (!service.launching) {
				service.updateView();
			}
		} else {
			super.handleMessage(msg);
		}
	}
}
