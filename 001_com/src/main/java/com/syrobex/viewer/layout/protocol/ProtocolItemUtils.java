/*
 * Helpers for protocol items: checking that every item is valid, building a SeriesViewDescription
 * from an item's grid and window level, and returning a predicate for valid items.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Layout.AbstractLayoutController;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogicalModality;

import com.google.common.base.Predicate;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collection;

public class ProtocolItemUtils {
	private static String CUSTOM_PRESET_NAME = "CUSTOM_WINDOW_LEVEL_PRESET_NAME";

	/**
	 * Returns true for an empty collection and stops at the first invalid item.
	 */
	public static boolean allSatisfied(Collection<ProtocolItem2> items) {
		for (ProtocolItem2 item : items) {
			if (!item.isValid()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts from the first layout in the user's preferences for the modality and takes its grid
	 * size from the item. Without a window level nothing else changes. With one, the description
	 * is flagged. A preset with that name is then applied if the preferences already hold it;
	 * otherwise a new preset is built from the item's values.
	 */
	public static SeriesViewDescription createLayout(
			ProtocolItem2 item, ViewerSession session, LogicalModality modality) {

		SeriesViewDescription result = AbstractLayoutController.getFirstLayout(session.getPreferences(), modality);
		result.setGridSizeFrom(item.getGrid().getSize());

		ViewWindowLevel viewWindowLevel = item.getWindowLevel();
		if (viewWindowLevel == null) {
			return result;
		}

		result.setFlagged(true);

		String presetName = viewWindowLevel.getLabel();
		// An unlabeled window level gets the fixed custom name, which also selects the custom
		// debug message below.
		if (presetName == null) {
			presetName = CUSTOM_PRESET_NAME;
		}

		if (SeriesViewDescription.findWindowLevelPreset(result.getWindowLevelPresets(), presetName) == null) {
			// This is a reference comparison, so only the constant assigned above yields the
			// custom message, not an equal label string from the item.
			String display = presetName == CUSTOM_PRESET_NAME
					? "Custom window level " + viewWindowLevel.getWindowLevel() + " requested by view[" + item + "]"
					: "Window level " + viewWindowLevel.getWindowLevel() + " " + presetName
							+ " preset requested by view[" + item + "]";
			DebugManager.getDefault().printDebug(display);
			result.setWindowLevelPreset(new Viewer.Util.WindowLevelPreset(presetName, viewWindowLevel.getWindowLevel()));
			return result;
		}

		DebugManager.getDefault().printDebug(
				"Modality " + modality.getDisplayName() + " user preference has window level " + presetName +
				" preset requested by view[" + item + "]");

		result.applyWindowLevelPresetByName(presetName);
		return result;
	}

	public static Predicate satisfiedPredicate() {
		return new SatisfiedItemPredicate();
	}
}
