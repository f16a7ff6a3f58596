/*
 * A popup menu of window/level presets for the image shown in the selected grid element, rebuilt
 * each time it is shown. rebuildMenu takes the dataset, layout and current VOI LUT from the
 * selected slice viewport and asks WindowLevelPresets for entries. It adds them in sections:
 * layout preset, DICOM, auto, full range, then layout preset lists below separators. A DICOM, auto
 * or full range entry that matches the transform in effect becomes the reset action, and other
 * entries apply their own window/level. Layout list entries use the frame action matching their
 * index instead.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElement;
import Viewer.Handler.WindowLevelApplyHandler;
import Viewer.Handler.WindowLevelPresetHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Layout.AbstractLayoutController;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Util.VoiLutEntry;
import Viewer.Util.WindowLevelPreset;

import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction.FunctionType;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunctionFactory.TabularPixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.VoiLutTransform;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class WindowLevelPresetMenu extends JPopupMenu
{
	/**
	 * The same icon is shared by the disabled placeholder items and the custom apply items.
	 */
	private static final ImageIcon WINDOW_LEVEL_ICON = IconLoader.loadIcon("windowlevel.png");

	private final BaseViewerFrame mainframe;
	private final Action resetAction;
	/**
	 * One frame action per name from WindowLevelPresetHandler, in that order; createPresetItem
	 * looks up an entry by its preset index, so that index must fall inside this list.
	 */
	private ImmutableList<Action> presetActions;

	public WindowLevelPresetMenu(BaseViewerFrame mainframe)
	{
		super(Localizer.getLocalizedString("WindowLevelPresetMenu.Menu.Label"));
		this.mainframe = mainframe;

		// Only the reset action is kept; the results of the next two calls are discarded and those
		// actions are never added to this menu.
		resetAction = this.mainframe.getOrCreateAction("WINDOW-LEVEL-RESET");
		this.mainframe.getOrCreateAction("WINDOW-LEVEL-NEXT-DICOM-PRESET");
		this.mainframe.getOrCreateAction("WINDOW-LEVEL-NEXT-AUTO-PRESET");

		this.presetActions = buildPresetActions();
		// The menu is built here and again before each show, so its items follow the image current
		// at that moment.
		rebuildMenu();
	}

	public ImmutableList<Action> buildPresetActions()
	{
		ImmutableList.Builder<Action> presets = ImmutableList.builder();
		for (Object actionName : WindowLevelPresetHandler.getPresetNames())
		{
			presets.add(mainframe.getOrCreateAction((String) actionName));
		}
		return presets.build();
	}

	private void rebuildMenu()
	{
		ViewingArea viewingArea = mainframe.getViewingArea();
		// With no viewing area, or no valid image, the method returns early and the menu keeps its
		// previous items.
		if (viewingArea == null)
		{
			return;
		}
		ViewingGridElement gridElement = viewingArea.getSelectedGridElement();
		SeriesView seriesView = gridElement.getSeriesView();
		SeriesViewDescription layout = gridElement.getLayout();
		SliceViewport sliceViewport = seriesView.getSelectedView().getSliceDisplay();
		if (!sliceViewport.hasValidImage())
		{
			return;
		}
		ImageDataset dataset = sliceViewport.getDatasetView();
		ImageId imageId = sliceViewport.getCurrentImageId();
		VoiLutProvider lutProvider = VoiLutProviders.create(dataset, layout);
		// The transform now in effect for the image; createItem compares each DICOM, auto and full
		// range entry against it.
		VoiLutTransform selectedVoiLut = lutProvider.getTransform(imageId);

		WindowLevelPresets presets = new WindowLevelPresets(dataset, lutProvider);

		// removeAll runs only after both early returns, so a failed rebuild never leaves the menu
		// empty.
		removeAll();
		setBorder(BorderFactory.createTitledBorder(getLabel()));
		// The layout's own preset, when present, always uses the reset action, whatever transform
		// is in effect.
		addPreset(presets.findLayoutPreset(layout, imageId));
		addDicomPresets(presets.getDicomPresets(imageId), selectedVoiLut);
		addAutoPresets(presets.getDatasetPresets(imageId), selectedVoiLut);
		addPresets(ImmutableList.of(presets.getFullRangePreset(imageId)), selectedVoiLut);
		addLayoutPresets(presets, viewingArea, layout, imageId);
	}

	private void addPreset(Optional<VoiLutEntry> preset)
	{
		if (preset.isPresent())
		{
			add(createActionItem(resetAction, preset.get()));
		}
	}

	private void addPresets(ImmutableList<VoiLutEntry> presets, VoiLutTransform selectedVoiLut)
	{
		for (VoiLutEntry preset : presets)
		{
			add(createItem(preset, selectedVoiLut));
		}
	}

	private void addDicomPresets(ImmutableList<VoiLutEntry> presets, VoiLutTransform selectedVoiLut)
	{
		if (presets.isEmpty())
		{
			// With no DICOM transforms, a disabled "DICOM" placeholder is shown in their place.
			addLabelItems(ImmutableList.of(WindowLevelPresets.DICOM_LABEL));
			return;
		}
		addPresets(presets, selectedVoiLut);
	}

	private void addAutoPresets(ImmutableList<VoiLutEntry> presets, VoiLutTransform selectedVoiLut)
	{
		if (presets.isEmpty())
		{
			// With no dataset presets, three disabled placeholders for the low, medium and high
			// auto settings are shown instead.
			addLabelItems(ImmutableList.of(
					WindowLevelSetting.AUTO_LOW.getUiString(), WindowLevelSetting.AUTO_MEDIUM.getUiString(),
					WindowLevelSetting.AUTO_HIGH.getUiString()));
			return;
		}
		addPresets(presets, selectedVoiLut);
	}

	private void addLabelItems(ImmutableList<String> presets)
	{
		for (String preset : presets)
		{
			ScalableMenuItem item =
				new ScalableMenuItem("WINDOW-LEVEL-PRESETS", preset, WINDOW_LEVEL_ICON, 0, null);
			item.setEnabled(false);
			add(item);
		}
	}

	private void addLayoutPresets(WindowLevelPresets presets, ViewingArea viewingArea,
		SeriesViewDescription layout, ImageId imageId)
	{
		// The selected series' modality picks the default layout from the preferences; its presets
		// form the first separated section.
		Modality modality = viewingArea.getSelectedSeriesView().getSelectedView()
			.getDataset().getModality();
		SeriesViewDescription defaultLayout = AbstractLayoutController.getModalityLayout(
			mainframe.getPreferences(), modality);
		addImagePresets(presets, defaultLayout, imageId);

		List<WindowLevelPreset> windowLevelPresets = layout.getWindowLevelPresets();
		// The current layout's own presets get a second section only when its first preset has a
		// negative index; for example, a first preset with index -1 adds it, and index 0 does not.
		if (windowLevelPresets != null && windowLevelPresets.size() > 0
			&& windowLevelPresets.get(0).getIndex() < 0)
		{
			addImagePresets(presets, layout, imageId);
		}
	}

	private void addImagePresets(WindowLevelPresets presets, SeriesViewDescription layout, ImageId imageId)
	{
		ImmutableList<VoiLutEntry> layoutPresets = presets.getLayoutPresets(layout, imageId);
		if (layoutPresets.isEmpty())
		{
			return;
		}
		// Each non-empty section begins with a separator; entries whose name is the empty string
		// are left out of the menu.
		addSeparator();
		for (VoiLutEntry preset : layoutPresets)
		{
			if (!preset.getName().equals(""))
			{
				add(createPresetItem(preset));
			}
		}
	}

	private JMenuItem createPresetItem(VoiLutEntry preset)
	{
		int index = preset.getIndex();
		// A negative index has no preset action, so the item applies its own window/level.
		if (index < 0)
		{
			return createCustomItem(preset);
		}
		// A non-negative index picks the matching action, so index 2 uses the action for the third
		// preset name.
		return createActionItem(presetActions.get(index), preset);
	}

	private JMenuItem createItem(VoiLutEntry preset, VoiLutTransform selectedVoiLut)
	{
		// Picking the preset already in effect triggers the reset action, although the item still
		// shows the preset's own name and values.
		if (isCurrentPreset(preset, selectedVoiLut))
		{
			return createActionItem(resetAction, preset);
		}
		else
		{
			return createCustomItem(preset);
		}
	}

	private static JMenuItem createActionItem(Action action, VoiLutEntry preset)
	{
		// Labels read as the name followed by the bracketed window/level text, for example "Full
		// Range [...]".
		String itemLabel = MessageFormat.format("{0} {1}", preset.getName(), formatWindowLevel(preset));
		JMenuItem item = new ScalableMenuItem(action);
		item.setText(itemLabel);
		return item;
	}

	private JMenuItem createCustomItem(VoiLutEntry preset)
	{
		String itemLabel = preset.getName() + " " + formatWindowLevel(preset);
		// WindowLevelApplyHandler applies this entry's window/level when the item is chosen.
		return new ScalableMenuItem("WINDOW-LEVEL-PRESETS", itemLabel, WINDOW_LEVEL_ICON, 0,
			new WindowLevelApplyHandler(mainframe, preset));
	}

	private static boolean isCurrentPreset(VoiLutEntry preset, VoiLutTransform selectedVoiLut)
	{
		return sameTransform(preset.getTransform(), selectedVoiLut);
	}

	private static String formatWindowLevel(VoiLutEntry preset)
	{
		return "[" + preset.getTransform().getWindowLevel().getUiString() + "]";
	}

	private static boolean sameTransform(VoiLutTransform first, VoiLutTransform second)
	{
		// Two transforms match when their window/level values are equal and their mapping
		// functions match.
		return first.getWindowLevel().equals(second.getWindowLevel())
			&& sameFunction(first.getMappingFunction(), second.getMappingFunction());
	}

	private static boolean sameFunction(PixelDisplayValueMappingFunction first,
		PixelDisplayValueMappingFunction second)
	{
		// Only a tabular first function is compared further, by lookup table index; any other
		// first function matches every second function, tabular or not.
		if (first.getFunctionType() == FunctionType.TABULAR)
		{
			if (second.getFunctionType() != FunctionType.TABULAR)
			{
				return false;
			}
			TabularPixelDisplayValueMappingFunction firstTab = (TabularPixelDisplayValueMappingFunction) first;
			// The second function is known to be tabular here.
			TabularPixelDisplayValueMappingFunction secondTab = (TabularPixelDisplayValueMappingFunction) second;
			return firstTab.getLookupTableIndex() == secondTab.getLookupTableIndex();
		}
		return true;
	}

	@Override
	public void show(Component invoker, int x, int y)
	{
		rebuildMenu();
		// updateComponentTreeUI applies the current look and feel to the newly created items
		// before the menu appears.
		SwingUtilities.updateComponentTreeUI(this);
		super.show(invoker, x, y);
	}
}
