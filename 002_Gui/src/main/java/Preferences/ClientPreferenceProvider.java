/*
 * Keeps one user's window geometry, view toggles, split-pane divider positions and orders-table
 * column choice in the Java user preferences tree, under a per-user node beneath a fixed root,
 * with a child node for the table. Each getter reads its key with a fixed default, so a new user
 * or a missing key yields that default. Setters only call put and never flush, so when a value
 * reaches the backing store is up to the Preferences implementation. The divider getters pass
 * through getFraction, which replaces stored values outside 0 to 1 with the default.
 */
package Preferences;

import DrariNix.Preferences.ReportViewerPreferenceProvider;

import com.syrobex.lib.preferences.PreferenceUtilities;

import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The report viewer client's settings for one user, kept in the user's Java preferences under
 * Syrobex Medical Systems/Report Viewer/Users/(username)/Gui.
 */
public class ClientPreferenceProvider implements ReportViewerPreferenceProvider {
	/**
	 * Starts with "/", so node() treats it as an absolute path from userRoot.
	 */
	private static final String ROOT_NODE = "/Syrobex Medical Systems/Report Viewer/Users/";

	private final Preferences mGuiNode;
	private final Preferences mOrdersTableNode;

	/**
	 * @param username the user whose settings these are; null for the settings of no user
	 */
	public ClientPreferenceProvider(String username) {
		// A null username maps to "Default", so every session without a user shares one node, and
		// so does a user actually named "Default".
		mGuiNode = Preferences.userRoot().node(ROOT_NODE + (username == null ? "Default" : username) + "/Gui");
		// The column list gets its own child node, so its keys stay apart from the Gui keys above.
		mOrdersTableNode = mGuiNode.node("OrdersTable");
	}

	public double getMainWindowX() {
		// getDouble returns the default both when the key is absent and when the stored text does
		// not parse as a double.
		return mGuiNode.getDouble("Main Window X", 0.1d);
	}

	public void setMainWindowX(double newX) {
		mGuiNode.putDouble("Main Window X", newX);
	}

	public double getMainWindowY() {
		return mGuiNode.getDouble("Main Window Y", 0.1d);
	}

	public void setMainWindowY(double newY) {
		mGuiNode.putDouble("Main Window Y", newY);
	}

	public double getMainWindowWidth() {
		return mGuiNode.getDouble("Main Window Width", 0.5d);
	}

	public void setMainWindowWidth(double newWidth) {
		mGuiNode.putDouble("Main Window Width", newWidth);
	}

	public double getMainWindowHeight() {
		return mGuiNode.getDouble("Main Window Height", 0.7d);
	}

	public void setMainWindowHeight(double newHeight) {
		mGuiNode.putDouble("Main Window Height", newHeight);
	}

	public boolean isAlwaysOnTop() {
		return mGuiNode.getBoolean("Always On Top", false);
	}

	public void setAlwaysOnTop(boolean newAlwaysOnTop) {
		mGuiNode.putBoolean("Always On Top", newAlwaysOnTop);
	}

	public boolean isSplitView() {
		return mGuiNode.getBoolean("Split View", false);
	}

	public void setSplitView(boolean newSplitView) {
		mGuiNode.putBoolean("Split View", newSplitView);
	}

	public double getMainDividerLocation() {
		return getFraction("Divider Location", 0.5d);
	}

	public void setMainDividerLocation(double location) {
		// No range check on write: storing 1.2 keeps 1.2, but getMainDividerLocation then reads it
		// back as 0.5.
		mGuiNode.putDouble("Divider Location", location);
	}

	public double getDivider1Location() {
		return getFraction("Divider1 Location", 0.333d);
	}

	public void setDivider1Location(double location) {
		mGuiNode.putDouble("Divider1 Location", location);
	}

	public double getDivider2Location() {
		return getFraction("Divider2 Location", 0.5d);
	}

	public void setDivider2Location(double location) {
		mGuiNode.putDouble("Divider2 Location", location);
	}

	/** A stored divider location outside 0..1 gives the default. */
	private double getFraction(String key, double defaultValue) {
		double location = mGuiNode.getDouble(key, defaultValue);
		// Both bounds are inclusive, so 0.0 and 1.0 are returned as stored.
		return (location < 0.0d || location > 1.0d) ? defaultValue : location;
	}

	public void setListOfOrdersColumnPreferences(List selectedColumns) throws BackingStoreException {
		// The list is written into the child node created in the constructor, not into the Gui
		// node.
		PreferenceUtilities.setList(mOrdersTableNode, selectedColumns);
	}

	public List getListOfOrdersColumnPreferences() throws BackingStoreException {
		return PreferenceUtilities.getList(mOrdersTableNode);
	}
}
