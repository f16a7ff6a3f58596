package MelvaVo;

import Viewer.Layout.WindowLevelPresetSource;
import Viewer.Util.WindowLevelPreset;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Records each window level preset whose name is requested, in request order and including
 * duplicates, and returns that list as its presets.
 */
class WindowLevelCollector implements WindowLevelPresetSource {
    private final List<WindowLevelPreset> windowLevels = Lists.newArrayList();

    @Override
    public String getPresetName(WindowLevelPreset preset) {
        windowLevels.add(preset);
        return preset.getName();
    }

    @Override
    public List<WindowLevelPreset> getWindowLevelPresets() {
        // Returns the internal list itself, so later name lookups also show up in a list that was
        // handed out earlier.
        return windowLevels;
    }
}
