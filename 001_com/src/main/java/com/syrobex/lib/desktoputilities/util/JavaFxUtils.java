package com.syrobex.lib.desktoputilities.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javafx.application.Platform;

/**
 * Static helpers for running work on the JavaFX Application Thread from any thread, with or
 * without blocking for the result.
 */
public final class JavaFxUtils {
	private JavaFxUtils() {
	}

	/**
	 * Invoke immediately if we are already on the FX Application Thread.
	 * Otherwise, schedule with {@link Platform#runLater(Runnable)}.
	 * 
	 * @param toRun - Runnable to execute
	 */
	public static void invokeNowOrLater(Runnable toRun) {
		// On the FX thread the runnable runs synchronously before returning; elsewhere it runs
		// later, so callers must not rely on its effects right after this call.
		if (Platform.isFxApplicationThread()) {
			toRun.run();
		} else {
			Platform.runLater(toRun);
		}
	}

	/**
	 * Invoke immediately if we are already on the FX Application Thread.
	 * Otherwise, schedule with {@link #invokeAndWaitNoThrow(Runnable, long)}
	 * which will throw if the operation timeouts.
	 * It will also throw if not currently on the FX Application Thread
	 * and the thread is interrupted.
	 * 
	 * @param toRun - Runnable to run
	 * @param timeout - Seconds to wait
	 */
	public static void invokeNowOrWaitNoThrow(Runnable toRun, long timeout) {
		// On the FX thread there is no timeout and exceptions from the runnable propagate
		// unwrapped; elsewhere they arrive wrapped in an IllegalStateException.
		if (Platform.isFxApplicationThread()) {
			toRun.run();
		} else {
			invokeAndWaitNoThrow(toRun, timeout);
		}
	}

	/**
	 * Invoke immediately if we are already on the FX Application Thread.
	 * Otherwise, schedule with {@link #invokeAndWait(Callable, long, TimeUnit)}
	 * which will throw if the operation timeouts.
	 * It will also throw if not currently on the FX Application Thread
	 * and the thread is interrupted.
	 * 
	 * @param <T> return value for the callable
	 * @param toRun - Callable to call
	 * @param timeout - Seconds to wait
	 * @return - result of {@link Callable#call()}
	 */
	public static <T> T invokeNowOrWait(Callable<T> toRun, long timeout) throws Exception {
		// On the FX thread the timeout is ignored and call() exceptions propagate directly;
		// elsewhere the timeout is in seconds.
		if (Platform.isFxApplicationThread()) {
			return toRun.call();
		} else {
			return invokeAndWait(toRun, timeout, TimeUnit.SECONDS);
		}
	}

	/**
	 * Invokes the Callable on the FX Application Thread.
	 * This call is blocking.
	 * Throws an exception if
	 * - the method call is initiated on the FX Application Thread
	 * - or if the call fails, times out, or a Thread.interrupt is called on the calling thread.
	 * 
	 * @param <T> return value for the callable
	 * @param toRun Callable to call
	 * @param timeout - to wait
	 * @param timeUnit - unit of the timeout
	 * @return - result of {@link Callable#call()}
	 * @throws IllegalStateException if used exceptions are intercepted or the call is done on FX Thread.
	 */

	public static <T> T invokeAndWaitNoThrow(Callable<T> toRun, long timeout, TimeUnit timeUnit) {
		// Turns the three checked failures into IllegalStateException, keeping the original as the
		// cause so it can still be inspected.
		checkNotOnFxThread();
		try {
			return invokeAndWait(toRun, timeout, timeUnit);
		} catch (InterruptedException ex) {
			throw new IllegalStateException("Unexpected thread interruption", ex);
		} catch (ExecutionException ex) {
			throw new IllegalStateException("Unexpected execution exception", ex);
		} catch (TimeoutException ex) {
			throw new IllegalStateException("Unexpected time out.", ex);
		}
	}

	/**
	 * Invokes the Runnable on the FX Application Thread.
	 * This call is blocking.<br>
	 * Throws an exception if
	 * - the method call is initiated on the FX Application Thread.
	 * - the method call catches a {@link ExecutionException} OR {@link InterruptedException} OR {@link TimeoutException}.
	 * 
	 * Calling Thread should not be the FX Application Thread.
	 * 
	 * @param toRun Runnable to run
	 * @param timeout Seconds to wait
	 */
	public static void invokeAndWaitNoThrow(final Runnable toRun, long timeout) {
		checkNotOnFxThread();
		try {
			invokeAndWait(toRun, timeout, TimeUnit.SECONDS);
		} catch (InterruptedException ex) {
			throw new IllegalStateException("Unexpected thread interruption", ex);
		} catch (ExecutionException ex) {
			throw new IllegalStateException("Unexpected execution execption.", ex);
		} catch (TimeoutException ex) {
			throw new IllegalStateException("Unexpected time out.", ex);
		}
	}

	/**
	 * Verifies that the caller is currently running on the FX Application Thread.
	 * Throws an {@link IllegalStateException} if it's not.
	 */
	public static void ensureFxApplicationThread() {
		if (!Platform.isFxApplicationThread()) {
			throw new IllegalStateException("Must be invoked from the Fx application thread, but was invoked from ["
				+ Thread.currentThread() + "] instead.");
		}
	}

	/**
	 * Runs on the FX Application Thread.
	 * Blocks until the result is available or the timeout expires.
	 * 
	 * @param toRun (Callable<T>) implemented Callable to use
	 * @param timeout (long) Length of time to hold method until timeout
	 * @param timeUnit (TimeUnit) Time unit be used for timeout
	 * @return The value obtained by making the call on the FX Application Thread.
	 * @throws ExecutionException If the computation threw an exception.
	 * @throws InterruptedException If the current thread was interrupted while waiting.
	 * @throws TimeoutException If the wait timed out.
	 */
	public static <T> T invokeAndWait(Callable<T> toRun, long timeout, TimeUnit timeUnit) throws ExecutionException,
		InterruptedException, TimeoutException {
		// Checked before queuing so a call from the FX thread fails at once instead of leaving an
		// orphan task on the queue.
		checkNotOnFxThread();
		FutureTask<T> future = new FutureTask<>(toRun);
		// The FutureTask records any exception thrown by the callable, so it reaches the caller
		// wrapped in an ExecutionException instead of escaping on the FX thread.
		Platform.runLater(future);
		// On timeout the task stays queued and may still run later; the caller just stops waiting
		// for it.
		return future.get(timeout, timeUnit);
	}

	/**
	 * Runs the algorithm defined by toRun on the FX Application Thread.
	 * Blocks until it has completed or the timeout expires.
	 * 
	 * @param toRun (Runnable) Interface for Runnable call
	 * @param timeout (long) Length of time to hold method until timeout
	 * @param timeUnit (TimeUnit) Time unit be used for timeout
	 * @throws ExecutionException If the computation threw an exception
	 * @throws InterruptedException If the current thread was interrupted while waiting
	 * @throws TimeoutException If the wait timed out
	 */
	public static void invokeAndWait(final Runnable toRun, long timeout, TimeUnit timeUnit) throws ExecutionException,
		InterruptedException, TimeoutException {
		checkNotOnFxThread();
		// Wraps the Runnable in a Callable<Void> so both forms share one queue-and-wait path; the
		// result is always null.
		JavaFxUtils.invokeAndWait(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				toRun.run();
				return null;
			}
		}, timeout, timeUnit);
	}

	/**
	 * The blocking helpers would deadlock on the FX thread: the task queued with runLater can only
	 * run after the current FX event returns, so get() would wait until the timeout with no chance
	 * of success.
	 */
	private static void checkNotOnFxThread() {
		if (Platform.isFxApplicationThread()) {
			throw new IllegalStateException("You cannot invoke and wait from the JavaFx Thread");
		}
	}
}
