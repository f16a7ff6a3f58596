/*
 * Handles window level preset commands for one image view: stepping through DICOM presets,
 * stepping through automatic presets, resetting, and choosing numbered presets 1 to 10. Presets
 * are built once at construction from the view's dataset and its series view layout. Each cycler
 * keeps its own position, so the DICOM and automatic sequences advance independently. Every choice
 * ends in WindowLevelApplyHandler, which changes the view and reports on the status bar.
 */
package Viewer.Handler;

import MelvaVo.VoiLutProvider;
import MelvaVo.VoiLutProviders;
import MelvaVo.WindowLevelPresets;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.VoiLutEntry;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;

import java.awt.event.ActionEvent;

public class WindowLevelPresetHandler extends AbstractActionHandler {

    /**
     * Position in this list gives the preset index: WINDOW-LEVEL-PRESET-1 is 0 and
     * WINDOW-LEVEL-PRESET-10 is 9.
     */
    private static final ImmutableList presetNames = ImmutableList.of(
            "WINDOW-LEVEL-PRESET-1", "WINDOW-LEVEL-PRESET-2", "WINDOW-LEVEL-PRESET-3",
            "WINDOW-LEVEL-PRESET-4", "WINDOW-LEVEL-PRESET-5", "WINDOW-LEVEL-PRESET-6",
            "WINDOW-LEVEL-PRESET-7", "WINDOW-LEVEL-PRESET-8", "WINDOW-LEVEL-PRESET-9",
            "WINDOW-LEVEL-PRESET-10");
    private final Modality modality;
    private final ImageView imageView;
    private final WindowLevelPresets seriesData;
    private final PresetCycler dicomCycler;
    private final PresetCycler autoCycler;

    public WindowLevelPresetHandler(Modality modality, ImageView view) {
        this.modality = Preconditions.checkNotNull(modality);
        this.imageView = Preconditions.checkNotNull(view);
        seriesData = createSeriesData(imageView);
        // Both cyclers wrap the same seriesData, so they read from one set of presets.
        dicomCycler = new PresetCycler(dicomSource(seriesData));
        autoCycler = new PresetCycler(autoSource(seriesData));
    }

    private static WindowLevelPresets createSeriesData(ImageView imageView) {
        ImageDataset dataset = imageView.getDataset();
        VoiLutProvider voiLutProvider = VoiLutProviders.create(dataset, imageView.getContext().getLayoutInfo());
        return new WindowLevelPresets(dataset, voiLutProvider);
    }

    @Override
    public void executeAction(ActionEvent e) {
        String actionName = e.getActionCommand();
        // Read on each action so the presets fetched match the image currently shown.
        ImageId currentImageId = imageView.getSliceDisplay().getCurrentImageId();
        if ("WINDOW-LEVEL-NEXT-DICOM-PRESET".equals(actionName)) {
            applyPreset(dicomCycler.nextPreset(currentImageId));
            return;
        }
        if ("WINDOW-LEVEL-NEXT-AUTO-PRESET".equals(actionName)) {
            applyPreset(autoCycler.nextPreset(currentImageId));
            return;
        }
        if ("WINDOW-LEVEL-RESET".equals(actionName)) {
            WindowLevelApplyHandler.resetWindowLevel(imageView);
            return;
        }
        // Commands that match none of the names fall through and do nothing.
        if (getPresetNames().contains(actionName)) {
            applyNumberedPreset(getPresetNames().indexOf(actionName), imageView.getMainframe().getSession().getPreferences(),
                                currentImageId);
        }
    }

    private void applyPreset(VoiLutEntry voiWindow) {
        WindowLevelApplyHandler.applyWindowLevel(imageView, voiWindow);
    }

    private void applyNumberedPreset(int presetSelection, RoamingPreferenceManager preferences, ImageId currentImageId) {
        // Looks first in the presets for the view's own layout, then in the default layout from
        // the modality's preferences; when neither has the index, nothing is applied.
        Optional<VoiLutEntry> preset = findPresetById(presetSelection, seriesData.getLayoutPresets(imageView.getContext().getLayoutInfo(),
                                                                                                  currentImageId));
        if (!preset.isPresent()) {
            SeriesViewDescription seriesViewDescription =
                    preferences.getModalityPreferencesFor(modality).getDefaultLayout();
            preset = findPresetById(presetSelection, seriesData.getLayoutPresets(seriesViewDescription, currentImageId));
        }
        if (preset.isPresent()) {
            applyPreset(preset.get());
        }
    }

    private static Optional<VoiLutEntry> findPresetById(int presetSelection, ImmutableList presets) {
        for (Object preset1 : presets) {
            VoiLutEntry preset = (VoiLutEntry) preset1;
            // Matches on the entry's own index, not its place in the list, and returns the first
            // match.
            if (preset.getIndex() == presetSelection) {
                return Optional.of(preset);
            }
        }
        return Optional.absent();
    }

    private static PresetProvider dicomSource(WindowLevelPresets seriesData) {
        return new DicomPresetSource(seriesData);
    }

    private static PresetProvider autoSource(WindowLevelPresets seriesData) {
        return new AutoPresetSource(seriesData);
    }

    /**
     * Returns the same shared list on every call.
     */
    public static ImmutableList getPresetNames() {
        return presetNames;
    }
}
