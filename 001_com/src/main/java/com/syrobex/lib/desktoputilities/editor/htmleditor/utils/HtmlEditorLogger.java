package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * Utility class to add a '<code>HtmlEditor</code>' type prefix to all logging calls.
 * <p>
 * The class enables printing messages without having to define message prefixes each and every time.
 *
 */
public class HtmlEditorLogger {

	/**
	 * Every message gets this prefix. A custom prefix is added after it, followed by ": ".
	 */
	private static final String LOG_PREFIX = "HtmlEditor: ";

	/**
	 * Holds static methods only.
	 */
	private HtmlEditorLogger() {
		// prevent instantiation
	}

	/**
	 * Trace a string
	 * 
	 * @param message
	 *            The message to pass
	 */
	public static void printTrace(final String message) {
		DebugUtilities.printTrace(LOG_PREFIX + message);
	}

	/**
	 * Trace a string with additional prefix
	 * 
	 * @param message
	 *            The message to pass
	 * @param customPrefix
	 *            A prefix to distinguish message location
	 */
	public static void printTraceWithPrefix(final String message, final String customPrefix) {
		final String logPrefix = createLogPrefix(customPrefix);
		// The toString() call throws NullPointerException when message is null. The other
		// overloads would instead print "null".
		final String traceMessage = logPrefix + message.toString();
		DebugUtilities.printTrace(traceMessage);
	}

	/**
	 * Trace a message with arguments
	 * 
	 * @param message
	 *            The message to pass
	 * @param args
	 *            The arguments for the message
	 */
	public static void printTrace(final String message, final Object... args) {
		// The prefix is joined to the format string, not to the arguments, so placeholders in
		// message still line up with args.
		DebugUtilities.printTrace(LOG_PREFIX + message, args);
	}

	/**
	 * Print a warning message.
	 * 
	 * @param message
	 *            The message for the warning
	 */
	public static void printWarning(final String message) {
		DebugUtilities.printWarning(LOG_PREFIX + message);
	}

	/**
	 * Print a warning message with an additional prefix
	 * 
	 * @param message
	 *            The message for the warning
	 * @param customPrefix
	 *            A prefix to distinguish message locaction
	 */
	public static void printWarningWithPrefix(final String message, final String customPrefix) {
		final String warningPrefix = createLogPrefix(customPrefix);
		final String warningMessage = warningPrefix + message;
		DebugUtilities.printWarning(warningMessage);
	}
	
	/**
	 * Print an exception message
	 * 
	 * @param message
	 *            The message for the exception
	 * @param exception
	 *            The exception instance to be reported
	 */
	public static void printException(final String message, final Exception exception) {
		DebugUtilities.printException(LOG_PREFIX + message, exception);
	}

	/**
	 * Print an exception message with an additional prefix
	 * 
	 * @param message
	 *            The message for the exception
	 * @param customPrefix
	 *            A prefix to distinguish message location
	 * @param exception
	 *            The exception instance to be reported
	 */
	public static void printExceptionWithPrefix(final String message, final Exception exception, final String customPrefix) {
		DebugUtilities.printException(createLogPrefix(customPrefix) + message, exception);
	}
	
	/**
	 * Print an error message.
	 * 
	 * @param message
	 *            The message for the error.
	 */
	public static void printError(final String message) {
		DebugUtilities.printError(LOG_PREFIX + message);
	}

	/**
	 * Print an error message with an additional prefix
	 * 
	 * @param message
	 *            The message for the error
	 * @param customPrefix
	 *            A prefix to distinguish message locaction
	 */
	public static void printErrorWithPrefix(final String message, final String customPrefix) {
		final String errorPrefix = createLogPrefix(customPrefix);
		final String errorMessage = errorPrefix + message;
		DebugUtilities.printError(errorMessage);
	}
	
	/**
	 * Print a message to the debug log
	 * 
	 * @param message
	 *            The message to print.
	 */
	public static void printDebug(final String message) {
		DebugUtilities.printDebug(LOG_PREFIX + message);
	}

	/**
	 * Print a message with an additional prefix to the debug log
	 * 
	 * @param message
	 *            The message to print.
	 * @param customPrefix
	 *            The prefix to provide a message context
	 */
	public static void printDebugWithPrefix(final String message, final String customPrefix) {
		final String debugPrefix = createLogPrefix(customPrefix);
		final String debugMessage = debugPrefix + message;
		DebugUtilities.printDebug(debugMessage);
	}

	private static String createLogPrefix(final String customPrefix) {
		// A blank custom prefix falls back to the plain prefix. This avoids output such as
		// "HtmlEditor: : text".
		if (StringCheck.isStringBlank(customPrefix)) {
			return LOG_PREFIX;
		}
		return LOG_PREFIX + customPrefix + ": ";
	}

}
