/*
 * Holds one Debug instance that prints to stdout under the WARNING, TRACE and PROFILE keys. It is
 * installed as the global default, with thread ids, when the class is first used, and the static
 * methods forward to it.
 */
package Viewer.Util;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

public class Log {
	private final static String ALL_KEYS = "ALL";
	private final static String DEFAULT_KEYS = "WARNING|TRACE|PROFILE";

	private static Debug debug = new Debug("MelvaVo", "stdout", DEFAULT_KEYS);
	private static boolean allKeysEnabled = false;

	static {
		debug.setPrintThreadId(true);
		DebugManager.setGlobalDefault(debug);
	}

	public static Debug getDebug() {
		return debug;
	}

	/**
	 * Only true acts: it resets the keys to ALL and sets the flag. Passing false changes neither.
	 */
	public static void setAllKeysEnabled(boolean allKeysEnabled) {
		if (allKeysEnabled) {
			debug.resetKeys(ALL_KEYS);
			Log.allKeysEnabled = allKeysEnabled;
		}
	}

	public static boolean isAllKeysEnabled() {
		return allKeysEnabled;
	}

	public static void debug(String text) {
		debug.printDebug(text);
	}

	public static void trace(String text) {
		debug.printTrace(text);
	}

	public static void warning(String text) {
		debug.printWarning(text);
	}

	public static void error(String text) {
		debug.printError(text);
	}

	public static void exception(String msg, Throwable exception) {
		debug.printException(msg, exception);
	}
}
