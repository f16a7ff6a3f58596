package Viewer.Handler;

import Viewer.Util.VoiLutEntry;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;

/**
 * Steps through a provider's presets with wrap-around, keeping one index across calls while
 * fetching the list again on each call.
 */
class PresetCycler {

    private final PresetProvider source;
    private int presetIndex = 0;

    public PresetCycler(PresetProvider source) {
        this.source = source;
    }

    public VoiLutEntry nextPreset(ImageId currentImageId) {
        ImmutableList presets = this.source.getPresets(currentImageId);
        advanceIndex(presets);
        return (VoiLutEntry) presets.get(presetIndex);
    }

    /**
     * Increments before reading, so three presets give indices 1, 2, 0, 1 on successive calls; an
     * empty list makes get(0) throw.
     */
    private void advanceIndex(ImmutableList presets) {
        presetIndex++;
        if (presetIndex >= presets.size()) {
            presetIndex = 0;
        }
    }
}
