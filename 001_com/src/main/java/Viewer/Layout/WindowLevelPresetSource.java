/*
 * Supplies a protocol's window/level presets and a name for each preset.
 */
package Viewer.Layout;

import Viewer.Util.WindowLevelPreset;

import java.util.List;

public interface WindowLevelPresetSource
{
	String getPresetName(WindowLevelPreset windowLevel);
	List getWindowLevelPresets();
}
