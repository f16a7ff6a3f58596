/*
 * Wraps either a layout-protocol window-level setting or a window-level preset for use in a list,
 * taking equality, hash and text from whichever one is set.
 */
package MelvaVo;

import Viewer.Util.WindowLevelPreset;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

class WindowLevelItem {

	/**
	 * Each constructor sets one of the two fields and leaves the other null.
	 */
	WindowLevelSetting windowLevelSetting;
	WindowLevelPreset lutItem;

	WindowLevelItem(WindowLevelSetting windowLevelSetting) {
		this.windowLevelSetting = windowLevelSetting;
	}

	WindowLevelItem(WindowLevelPreset lutItem) {
		this.lutItem = lutItem;
	}

	WindowLevelSetting getWindowLevelSetting() {
		return windowLevelSetting;
	}

	WindowLevelPreset getLutItem() {
		return lutItem;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof WindowLevelItem)) {
			return false;
		}
		WindowLevelItem other = (WindowLevelItem) object;
		if (windowLevelSetting != null) {
			// Settings compare by identity and presets by equals, so two separate setting objects
			// never count as equal.
			return windowLevelSetting == other.windowLevelSetting;
		}
		return lutItem.equals(other.lutItem);
	}

	@Override
	public int hashCode() {
		if (windowLevelSetting != null) {
			return windowLevelSetting.hashCode();
		}
		return lutItem.hashCode();
	}

	@Override
	public String toString() {
		if (windowLevelSetting != null) {
			return windowLevelSetting.getUiString();
		}
		// Presets are put in square brackets so they can be told apart from settings in the list.
		return "[" + lutItem.getWindowLevel().getUiString() + "]";
	}

}
