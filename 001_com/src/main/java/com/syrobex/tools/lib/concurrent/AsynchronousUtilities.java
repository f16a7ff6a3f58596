/*
 * Turns a callback-style asynchronous callable into a blocking call. A result listener records the
 * outcome and wakes a thread blocker from handleFinally. The calling thread then returns what was
 * recorded or rethrows it.
 */
package com.syrobex.tools.lib.concurrent;

import com.syrobex.tools.lib.concurrent.ThreadBlocker.CancelledBlockException;

public class AsynchronousUtilities {

	public static Object blockForResult(AsynchronousCallable task) throws ExecutionException, CancellationException {
		ThreadBlocker blocker = new ThreadBlocker();
		ResultListener listener = new ResultListener(blocker);
		TaskController controller = task.call(listener);
		try {
			// If the wait itself is cancelled, the task is cancelled through its controller and
			// the call ends with CancellationException.
			blocker.block();
		} catch (CancelledBlockException e) {
			controller.cancel();
			throw new CancellationException();
		}
		// Cancellation is checked before the exception, so a task that reports both is treated as
		// cancelled.
		if (listener.mCancelled) {
			throw new CancellationException();
		} else if (listener.mException != null) {
			throw new ExecutionException(listener.mException);
		}
		return listener.mResult;
	}

	private static class ResultListener implements CallListener {

		private final ThreadBlocker mBlocker;
		boolean mCancelled;
		Exception mException;
		Object mResult;

		public ResultListener(ThreadBlocker blocker) {
			mBlocker = blocker;
		}

		@Override
		public void handleCancel() {
			mCancelled = true;
		}

		@Override
		public void handleException(Exception e) {
			mException = e;
		}

		@Override
		public void handleFinally() {
			mBlocker.wakeup();
		}

		@Override
		public void handleSuccess(Object result) {
			mResult = result;
		}

	}
	
}
