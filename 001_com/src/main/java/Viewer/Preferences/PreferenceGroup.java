/*
 * Builds a tree of localized preference groups whose children are nested groups or preference
 * panes, kept in insertion order with duplicates dropped. The tree-wide methods walk the children
 * depth-first and recurse into subgroups: initAll initializes panes, findInvalidMetadata stops at
 * the first invalid result, saveAll saves panes, and hasModifiedPreferences asks PreferencePanel
 * children. A PreferencePanel saves only after its init has run, so for those panes saveAll has an
 * effect only after initAll.
 */
package Viewer.Preferences;

import com.syrobex.lib.guiutilities.localization.LocalizedObject;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class PreferenceGroup implements LocalizedObject {
	private String name;
	private String uiString;
	private Vector children; // contains either PreferenceGroup or
								// PreferencePane objects

	public PreferenceGroup(String name, String uiString) {
		this.name = name;
		this.uiString = uiString;
		children = new Vector();
	}

	public String getName() {
		return name;
	}

	@Override
	public String getUiString() {
		return uiString;
	}

	public void addChild(PreferenceGroup theChild) {
		// The duplicate check uses equals and looks only at this group's own children, so the same
		// group can still be added under another parent.
		if (children.indexOf(theChild) != -1) {
			return;
		}

		children.addElement(theChild);
	}

	public void addChild(PreferencePane thePane) {
		if (children.indexOf(thePane) != -1) {
			return;
		}

		children.addElement(thePane);
	}

	/* Returns an enumeration of the children. */
	public Enumeration getChildren() {
		return children.elements();
	}

	/**
	 * Returns null instead of throwing for an index outside 0..size-1, such as -1 or
	 * getChildCount().
	 */
	public Object getChild(int theIndex) {
		if (theIndex >= 0 && theIndex < children.size()) {
			return children.elementAt(theIndex);
		}
		return null;
	}

	public int indexOfChild(Object theChild) {
		return children.indexOf(theChild);
	}

	public int getChildCount() {
		return children.size();
	}

	public boolean hasModifiedPreferences() {
		Object child;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			child = iter.next();
			// Only PreferencePanel children report modification; other PreferencePane
			// implementations are passed over.
			if (child instanceof PreferencePanel) {
				if (((PreferencePanel) child).isModified())
					return true;
			} else if (child instanceof PreferenceGroup) {
				if (((PreferenceGroup) child).hasModifiedPreferences())
					return true;
			}
		}
		return false;
	}

	public InvalidPreferencesMetadata findInvalidMetadata() {

		Object child;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			child = iter.next();
			InvalidPreferencesMetadata metadata = null;
			if (child instanceof PreferencePane) {
				metadata = ((PreferencePane) child).validatePreferences();
			} else if (child instanceof PreferenceGroup) {
				metadata = ((PreferenceGroup) child).findInvalidMetadata();
			}
			// The first non-null result wins, so siblings after it are never validated.
			if (metadata != null) {
				return metadata;
			}
		}
		return null;
	}

	public void saveAll() {
		Object child;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			child = iter.next();
			// Each child is saved inside its own try, so a failing pane is logged and its later
			// siblings are still saved.
			try {
				if (child instanceof PreferencePane) {
					((PreferencePane) child).save();
				} else if (child instanceof PreferenceGroup) {
					((PreferenceGroup) child).saveAll();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Error saving preference pane");
			}
		}
	}

	public void initAll() {
		Object child;
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			child = iter.next();
			// Unlike saveAll, an exception from any init propagates and stops the walk.
			if (child instanceof PreferencePane) {
				((PreferencePane) child).init();
			} else if (child instanceof PreferenceGroup) {
				((PreferenceGroup) child).initAll();
			}
		}
	}
}
