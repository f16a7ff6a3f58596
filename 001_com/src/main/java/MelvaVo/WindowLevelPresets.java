/*
 * Turns a dataset's and a layout's window/level settings into labelled VoiLutEntry lists for one
 * image. DICOM entries come straight from the VoiLutProvider's transforms. Every other entry gets
 * a new transform that reuses the mapping function of the image's current transform and changes
 * only the window/level. WindowLevelPresetMenu reads the lists this class returns.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.VoiLutEntry;
import Viewer.Util.WindowLevelPreset;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.VoiLutTransform;

import java.util.List;

public class WindowLevelPresets
{
	public static final String DICOM_LABEL = "DICOM";
	private static final String FULL_RANGE_LABEL = "Full Range";

	private final ImageDataset dataset;
	private final VoiLutProvider lutProvider;

	public WindowLevelPresets(ImageDataset dataset, VoiLutProvider lutProvider)
	{
		this.dataset = Preconditions.checkNotNull(dataset);
		this.lutProvider = Preconditions.checkNotNull(lutProvider);
	}

	public Optional<VoiLutEntry> findLayoutPreset(SeriesViewDescription layout, ImageId imageId)
	{
		// A layout with an explicit window level setting offers no single layout preset; otherwise
		// its preset is converted.
		if (layout.getWindowLevelSetting() != null)
		{
			return Optional.absent();
		}
		return Optional.fromNullable(toPreset(layout.getWindowLevelPreset(), getMappingFunction(imageId)));
	}

	public ImmutableList<VoiLutEntry> getDicomPresets(ImageId imageId)
	{
		ImmutableList<VoiLutTransform> transforms = lutProvider.getTransforms(imageId);
		int index = 0;
		// Labelling: an explanation gives "DICOM" plus that explanation; otherwise one transform
		// is labelled just "DICOM", and two are labelled "DICOM 1" and "DICOM 2".
		boolean multiple = transforms.size() > 1;
		ImmutableList.Builder<VoiLutEntry> presets = ImmutableList.builder();
		for (VoiLutTransform transform : transforms)
		{
			// The pre-increment numbers the labels from 1.
			String label = buildDicomLabel(transform.getExplanation(), multiple, ++index);
			presets.add(new VoiLutEntry(transform, label));
		}
		return presets.build();
	}

	private static String buildDicomLabel(Optional<String> explanation, boolean multiple, int index)
	{
		if (explanation.isPresent())
		{
			return DICOM_LABEL + ' ' + explanation.get();
		}
		if (!multiple)
		{
			return DICOM_LABEL;
		}
		return DICOM_LABEL + ' ' + index;
	}

	public ImmutableList<VoiLutEntry> getDatasetPresets(ImageId imageId)
	{
		return toPresets(ImmutableList.copyOf(dataset.getWindowLevelPresets(imageId)), getMappingFunction(imageId));
	}

	public VoiLutEntry getFullRangePreset(ImageId imageId)
	{
		VoiLutTransform transform = createTransform(dataset.getDefaultWindowLevel(imageId), getMappingFunction(imageId));
		return new VoiLutEntry(transform, FULL_RANGE_LABEL);
	}

	public ImmutableList<VoiLutEntry> getLayoutPresets(SeriesViewDescription layout, ImageId imageId)
	{
		List<WindowLevelPreset> presets = layout.getWindowLevelPresets();
		// An empty layout list returns at once, without asking the provider for a mapping
		// function.
		if (presets.isEmpty())
		{
			return ImmutableList.of();
		}
		return toPresets(presets, getMappingFunction(imageId));
	}

	private PixelDisplayValueMappingFunction getMappingFunction(ImageId imageId)
	{
		return lutProvider.getTransform(imageId).getMappingFunction();
	}

	private static ImmutableList<VoiLutEntry> toPresets(Iterable<WindowLevelPreset> presets,
		PixelDisplayValueMappingFunction function)
	{
		ImmutableList.Builder<VoiLutEntry> entries = ImmutableList.builder();
		for (WindowLevelPreset preset : presets)
		{
			// Presets without a window level are skipped, because createTransform reads both the
			// window level and its explanation.
			if (preset.getWindowLevel() == null)
			{
				continue;
			}
			entries.add(toPreset(preset, function));
		}
		return entries.build();
	}

	private static VoiLutEntry toPreset(WindowLevelPreset preset, PixelDisplayValueMappingFunction function)
	{
		VoiLutTransform transform = createTransform(preset.getWindowLevel(), function);
		// The display index becomes the entry's index, which the menu uses to pick a preset action
		// or, when negative, a custom item.
		return new VoiLutEntry(transform, preset.getName(), preset.getDisplayIndex());
	}

	private static VoiLutTransform createTransform(WindowLevel windowLevel, PixelDisplayValueMappingFunction function)
	{
		// The transform's explanation is taken from the window level itself.
		return new VoiLutTransform(function, windowLevel, windowLevel.getExplanation());
	}
}
