package com.syrobex.tools.lib.concurrent;

import java.awt.EventQueue;

/**
 * Interface to provide means of how code gets invoked. This is used to change invoked thread
 */
public interface Invoker
{
	void invoke(Runnable runnable);

	/**
	 * Drops the runnable, so any callbacks routed through it never run.
	 */
	Invoker NULL_INVOKER = new Invoker()
	{
		@Override
		public void invoke(Runnable runnable)
		{
			// do not execute the code
		}
	};

	Invoker EVENT_THREAD_INVOKER = new Invoker()
	{
		@Override
		public void invoke(Runnable runnable)
		{
			// Always queues the runnable, even when the caller is already on the event dispatch
			// thread.
			EventQueue.invokeLater(runnable);
		}
	};

	Invoker SYNCHRONOUS_INVOKER = new Invoker()
	{
		@Override
		public void invoke(Runnable runnable)
		{
			// Runs on the caller's thread, and any exception goes straight back to the caller.
			runnable.run();
		}
	};
}
