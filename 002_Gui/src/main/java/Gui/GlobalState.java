package Gui;

import GuiUtilities.Icon.IconCache;

import DrariNix.Preferences.ReportViewerPreferenceProvider;

import com.syrobex.lib.logging.Debug;

import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

public class GlobalState {

	private static final String DEBUG_KEY_TRACE = "TRACE|WARNING";
	private static final String LOAD_USER_PATH = "/XmlDataServlet/XmlDataServlet.Execute?action=getUser";
	static final String APPLICATION_NAME = "ReportViewerClient";

	protected static ArgumentParser mArgumentParser = null;
	protected static ReportViewerPreferenceProvider mPreferenceProvider = null;
	protected static Debug mDebug = null;
	protected static IconCache mIconCache = null;

	protected static boolean mHideGui = false;
	protected static boolean mReadyToExit = false;
	protected static boolean mServerChanged = true;

	static {
		mDebug = new Debug(APPLICATION_NAME, "stdout", DEBUG_KEY_TRACE);
		mIconCache = new IconCache();
	}

	/**
	 * @return the Debug object
	 */
	static Debug getDebug() {
		return mDebug;
	}

	/**
	 * Log a debug message.
	 * 
	 * @param message
	 */
	public static void debug(String message) {
		mDebug.print("DEBUG", message);
	}

	/**
	 * Log a trace message.
	 * 
	 * @param message
	 */
	public static void trace(String message) {
		mDebug.print("TRACE", message);
	}

	/**
	 * Log an error message.
	 * 
	 * @param message
	 */
	public static void error(String message) {
		error(message, null);
	}

	/**
	 * Log an error message, along with the given exception's stacktrace.
	 * 
	 * @param message
	 * @param throwable
	 */
	public static void error(String message, Throwable throwable) {
		mDebug.printError(message);
		if (throwable != null) {
			mDebug.printStackTrace(throwable);
		}
	}

	public static ImageIcon getImageIcon(String resourceName) {
		return mIconCache.getImageIcon(resourceName);
	}

	public static ImageIcon getImageIcon(String resourceName, int width, int height) {
		ImageIcon icon = getImageIcon(resourceName);
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	/**
	 * @param preferenceProvider
	 *            Sets the preference provider.
	 */
	public static void setPreferenceProvider(ReportViewerPreferenceProvider preferenceProvider) {
		GlobalState.mPreferenceProvider = preferenceProvider;
	}

	/**
	 * @return The preference provider.
	 */
	public static ReportViewerPreferenceProvider getPreferenceProvider() {
		return mPreferenceProvider;
	}

	/**
	 * Sets the GlobalArgumentParser.
	 * 
	 * @param argParser
	 */
	public static void setArgumentParser(ArgumentParser argParser) {
		mServerChanged = hasServerChanged(argParser);
		mArgumentParser = argParser;
	}

	/**
	 * @return The GlobalArgumentParser
	 */
	public static ArgumentParser getArgumentParser() {
		return mArgumentParser;
	}

	/**
	 * @param ready
	 */
	public static void setReadyToExit(boolean ready) {
		mReadyToExit = ready;
	}

	/**
	 * @return Whether we should exit.
	 */
	public static boolean isReadyToExit() {
		return mReadyToExit;
	}

	/**
	 * @param hide
	 */
	public static void setHideGui(boolean hide) {
		mHideGui = hide;
	}

	/**
	 * @return Whether we should hide the GUI.
	 */
	public static boolean getHideGui() {
		return mHideGui;
	}

	public static URL getLoadUserUrlBase() {
		try {
			URL xmlServletUrl = new URL(mArgumentParser.getXmlDataServletUrl());
			StringBuilder query = new StringBuilder();
			query.append(LOAD_USER_PATH);
			query.append("&username=").append(mArgumentParser.getUsername());
			query.append("&macAddress=").append(mArgumentParser.getMacAddress());
			query.append("&clientId=").append(APPLICATION_NAME).append("_").append(
					"PACS-4-9-1-P153").append("_").append(
					"PACS-4-9-1-P153");
			return new URL(xmlServletUrl.getProtocol(), xmlServletUrl.getHost(), xmlServletUrl.getPort(),
					query.toString());
		} catch (MalformedURLException mue) {
			// Well, in that case, there's nothing we can do
			// about it if the user entered one that was malformed.
		}
		return null;
	}

	/**
	 * Determine whether or not we have attempted to contact the same
	 * sevlet/server in the past, before this latest invocation.
	 * 
	 * @return Whether the host and the port of the XmlDataServlet URL has
	 *         changed.
	 */
	public static boolean getServerChanged() {
		return mServerChanged;
	}

	private static boolean hasServerChanged(ArgumentParser newArgumentParser) {
		try {
			if (mArgumentParser == null) {
				// No previous invocation, so it's "changed".
				return true;
			}
			if (isReadyToExit()) {
				// The exit flag is set, so treat the server as changed.
				return true;
			}
			// Ok, so remains to compare the two URLs.
			URL oldURL = new URL(mArgumentParser.getXmlDataServletUrl());
			URL newURL = new URL(newArgumentParser.getXmlDataServletUrl());
			return (!newURL.getHost().equals(oldURL.getHost()) || newURL.getPort() != oldURL.getPort());
		} catch (MalformedURLException mue) {
			// If either URL is malformed, we err on the side of
			// forcing the session to proceed.
			GlobalState.error("In hasServerChanged(): got MalformedURLException while trying to compare previous "
					+ "XmlDataServlet URL [" + mArgumentParser.getXmlDataServletUrl() + "] and new XmlDataServlet URL ["
					+ newArgumentParser.getXmlDataServletUrl() + "].");
			return true;
		}
	}
}
