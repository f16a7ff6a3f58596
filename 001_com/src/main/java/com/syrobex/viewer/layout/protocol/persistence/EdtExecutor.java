/*
 * Executor that runs each command synchronously on the calling thread right after
 * EventQueueUtilities.ensureEventDispatcherThread returns; nothing is queued or handed to another
 * thread.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.tools.lib.concurrent.Executor;

class EdtExecutor implements Executor {
	final AsyncProtocolItemRepository repository;

	EdtExecutor(AsyncProtocolItemRepository repository) {
		this.repository = repository;
	}

	@Override
	public void execute(Runnable command) {
		EventQueueUtilities.ensureEventDispatcherThread();
		command.run();
	}
}
