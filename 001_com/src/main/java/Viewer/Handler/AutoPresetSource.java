/*
 * Adapts WindowLevelPresets to PresetProvider by returning the dataset presets for the given
 * image, so a PresetCycler can step through them.
 */
package Viewer.Handler;

import MelvaVo.WindowLevelPresets;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;

final class AutoPresetSource implements PresetProvider {

    final WindowLevelPresets series;

    AutoPresetSource(WindowLevelPresets series) {
        this.series = series;
    }

    @Override
    public ImmutableList getPresets(ImageId currentImageId) {
        return series.getDatasetPresets(currentImageId);
    }
}
