package com.syrobex.tools.lib.concurrent;

/**
 * An abstract implementation of {@link CancellableCallable} that handles
 * some of the more vexing details of cancelling a {@code Callable} task.
 */
public abstract class AbstractCancellableCallable implements CancellableCallable {
	public static class CancelledException extends Exception {
	}

	/**
	 * Volatile so a cancel from another thread is seen by the thread running call.
	 */
	private volatile boolean mCancelled = false;

	@Override
	public final Object call() throws Exception {
		// A task cancelled before it starts never runs callSpi; later checks are up to the
		// subclass calling checkCancelled.
		checkCancelled();
		return callSpi();
	}

	/**
	 * Subclasses should implement this to perform real work.
	 */
	protected abstract Object callSpi() throws Exception;

	@Override
	public final void cancel() {
		mCancelled = true;
	}

	/**
	 * Returns {@code true} if callable has been cancelled.
	 */
	public boolean isCancelled() {
		return mCancelled;
	}

	/**
	 * Throws a {@link CancelledException} if this callable has been
	 * {@link #isCancelled() cancelled}.
	 * @throws CancelledException
	 */
	public void checkCancelled() throws CancelledException {
		if (isCancelled()) {
			throw new CancelledException();
		}
	}
}
