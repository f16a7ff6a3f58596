package com.syrobex.lib.logging;

import TimeUtilities.StopWatch;

import com.google.common.base.Preconditions;

/**
 * Static helpers that send messages to DebugManager.getDefault(), so callers don't need a Debug
 * instance.
 */
public class DebugUtilities {

	/**
	 * Measures time between marks on the thread that built it. Every print and reset checks that
	 * thread, so one instance can't be shared across threads.
	 */
	public static class Instrumentor {

		private final Thread mCurrentThread;
		private StopWatch mStopwatch;

		public Instrumentor() {
			mCurrentThread = Thread.currentThread();
			mStopwatch = new StopWatch().start();
		}

		/**
		 * Prints first and resets afterwards, so the message shows the time since the last mark
		 * and the next one counts from now.
		 */
		public void printTimingDebugAndReset(String text) {
			printTimingDebug(text);
			resetTime();
		}

		public void printTimingTraceAndReset(String text) {
			printTimingTrace(text);
			resetTime();
		}

		public void resetTime() {
			// Throws IllegalStateException when called from any thread but the one that built
			// this.
			Preconditions.checkState(mCurrentThread == Thread.currentThread());
			// A new started stopwatch replaces the old one, since resetting means starting the
			// count again.
			mStopwatch = new StopWatch().start();
		}

		public void printTimingTrace(String text) {
			Preconditions.checkState(mCurrentThread == Thread.currentThread());
			DebugManager.getDefault().printTrace(formatMessage(text));
		}

		public void printTimingDebug(String text) {
			Preconditions.checkState(mCurrentThread == Thread.currentThread());
			DebugManager.getDefault().printDebug(formatMessage(text));
		}

		/**
		 * Unlike the print methods this one has no thread check, so any thread may read the
		 * elapsed time.
		 */
		public long getElapsedTimeMs() {
			return mStopwatch.getElapsedTime();
		}

		private String formatMessage(String text) {
			// For example, "load" gives "load: " followed by the time since the last reset in UI
			// form.
			return text + ": " + mStopwatch.getElapsedTimeUiString();
		}
	}

	/**
	 * Do not use in production.
	 *
	 * Proper use is in cli based tools only
	 */
	public static void printAlways(String sDebugMessage) {
		DebugManager.getDefault().printAlways(sDebugMessage);
	}

	/**
	 * Prints trace information, with the Debugger
	 *
	 * @param text
	 *            the trace message
	 * @return true if the Debugger is set to trace
	 */
	public static boolean printTrace(String text) {
		return DebugManager.getDefault().printTrace(text);
	}

	public static boolean printTrace(String format, Object... args) {
		return DebugManager.getDefault().printTrace(String.format(format, args));
	}

	public static boolean printWarning(String text) {
		return DebugManager.getDefault().printWarning(text);
	}

	public static boolean printWarning(String format, Object... args) {
		return DebugManager.getDefault().printWarning(String.format(format, args));
	}

	/**
	 * Print debug information with the Debugger
	 *
	 * @param text
	 *            the debug message
	 * @return true if the Debugger is set to debug
	 */
	public static boolean printDebug(String text) {
		return DebugManager.getDefault().printDebug(text);
	}

	/**
	 * Unlike printDebug(String), this overload returns nothing, so callers can't tell whether
	 * debug output is on.
	 */
	public static void printDebug(String format, Object... args) {
		DebugManager.getDefault().printDebug(String.format(format, args));
	}

	/**
	 * Prints exception information, with the Debugger
	 *
	 * @param text
	 *            the error message
	 * @param th
	 *            the exception (Throwable)
	 */
	public static void printException(String text, Throwable th) {
		DebugManager.getDefault().printException(text, th);
	}

	public static void printException(Throwable th, String format, Object... args) {
		DebugManager.getDefault().printException(String.format(format, args), th);
	}

	/**
	 * Prints error information, with the Debugger
	 *
	 * @param text
	 *            special error message
	 * @return true if the Debugger is set to error
	 */
	public static boolean printError(String text) {
		return DebugManager.getDefault().printError(text);
	}

	public static void printError(String format, Object... args) {
		DebugManager.getDefault().printError(String.format(format, args));
	}

	/**
	 * Can print debug information with the default Debugger
	 *
	 * @return true if the Debugger is set to debug
	 */
	public static boolean canPrintDebug() {
		return DebugManager.getDefault().canPrintDebug();
	}

	/**
	 * Builds a new Debug named "<component>_<caller class simple name>" with the same file and
	 * keys, and leaves the given Debug unchanged.
	 */
	public static Debug getDebugWithCustomizedComponent(Debug debug, Object caller) {
		return new Debug(debug.getComponentName() + "_" + caller.getClass().getSimpleName(), debug.getFilename(),
				debug.getAcceptedKeys());
	}

	/**
	 * Method to easily allow to customize the Debug for logging. This is
	 * helpful when we want to distinguish similar components' log messages.
	 *
	 * @param debug
	 *            the Debug object to customize
	 * @param object
	 *            the object that wants to customize its log parameters
	 * @return the old component name
	 */
	public static String customizeComponent(Debug debug, Object object) {
		String oldName = debug.getComponentName();
		// Changes the given Debug in place. Calling it twice appends the suffix twice, for example
		// "X_A_A".
		debug.setComponentName(debug.getComponentName() + "_" + object.getClass().getSimpleName());

		return oldName;
	}
}
