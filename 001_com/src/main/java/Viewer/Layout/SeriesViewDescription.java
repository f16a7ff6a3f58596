/*
 * Per-series view settings for a layout protocol, held mostly in an XML description object that
 * each getter and setter reads or writes directly. Enum-like values are stored by name and turned
 * back with getInstance. A window/level value is a name that resolves either to a built-in
 * WindowLevelSetting or to a preset from the optional WindowLevelPresetSource; without a source,
 * the window/level reads fall back to DICOM, null, an empty list or an exception. The anchor point
 * and the flagged state live only in this object, not in the XML; the copying constructors carry
 * the flag but not the anchor point.
 */
package Viewer.Layout;

import QuameNia.ObjectFactory;
import QuameNia.XmlGridLayoutType;
import QuameNia.XmlSeriesViewDescriptionType;
import QuameNia.XmlWindowLevelType;

import Viewer.Util.ColourMapModeApplier;
import Viewer.Util.Log;
import Viewer.Util.ViewerRuntimeException;
import Viewer.Util.WindowLevelPreset;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.DragInterpolation;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;
import XmlSchema.ViewerLayoutProtocol.ReferenceLineMode;
import XmlSchema.ViewerLayoutProtocol.WindowLevelSetting;

import com.google.common.collect.Lists;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;

import java.util.List;

import javax.xml.bind.JAXBException;

/**
 * Represents the layout protocol settings per series that can be stored in a viewer layout protocol. Most
 * properties are backed by a {@link QuameNia.XmlSeriesViewDescriptionType}.
 */
public class SeriesViewDescription
{
	/**
	 * Every XML-backed property goes through this object; its image layout and window level
	 * children must be non-null, because the accessors use them without checks.
	 */
	private XmlSeriesViewDescriptionType xmlDescription;
	/**
	 * May be null; each window/level method handles that as noted on it, but setWindowLevelPreset
	 * needs it to be non-null.
	 */
	private WindowLevelPresetSource presetSource;
	/**
	 * Not held in the XML and not copied by the copying constructors; starts at Center.
	 */
	private AnchorPoint anchorPoint = AnchorPoint.Center;
	/**
	 * Not held in the XML; the copying constructors carry it over.
	 */
	private boolean flagged = false;

	/**
	 * Creates the description as a wrapper around the given {@link XmlSeriesViewDescriptionType} object. The
	 * object is not copied.
	 * @param source The source of window/level presets.
	 */
	public SeriesViewDescription(XmlSeriesViewDescriptionType _xmlDescription, WindowLevelPresetSource source)
	{
		xmlDescription = _xmlDescription;
		presetSource = source;
	}

	public SeriesViewDescription(WindowLevelPresetSource source)
	{
		presetSource = source;
		ObjectFactory objectFactory = new ObjectFactory();
		try
		{
			xmlDescription = objectFactory.createXmlSeriesViewDescriptionType();

			// The layout and window level children are created first, because setGridSize,
			// setCompactLayout and setWindowLevelSetting write into them.
			XmlGridLayoutType imageLayout = objectFactory.createXmlGridLayoutType();
			xmlDescription.setImageLayout(imageLayout);

			XmlWindowLevelType windowLevel = objectFactory.createXmlWindowLevelType();
			xmlDescription.setWindowLevel(windowLevel);

			// Defaults: a 1x1 grid; no overlay, orientation or 3D cursor; current reference line
			// mode; DICOM colour map and window level; no rotation, flip or pan; zoom 1; cursor at
			// the beginning; fast drag.
			setGridSize(1, 1);
			setCompactLayout(false);
			setShowOverlay(false);
			setShowOrientation(false);
			setShow3DCursor(false);
			setReferenceLineMode(ReferenceLineMode.CURRENT);
			setColourMapMode(ColourMapMode.DICOM);
			setWindowLevelSetting(WindowLevelSetting.DICOM);
			setRotationAngle(0);
			setFlipHorizontal(false);
			setFlipVertical(false);
			setPanX(0);
			setPanY(0);
			setRelativeZoomFactor(1);
			setInitialCursorLocation(InitialCursorLocation.BEGINNING);
			setDragInterpolation(DragInterpolation.FAST);
		}
		catch (JAXBException e)
		{
			// The checked JAXB exception is wrapped so callers need not declare it.
			throw new ViewerRuntimeException(e);
		}
	}

	public SeriesViewDescription()
	{
		// The cast selects the preset-source constructor; a bare null would be ambiguous with the
		// copying constructor.
		this((WindowLevelPresetSource)null);
	}

	public SeriesViewDescription(SeriesViewDescription other)
	{
		// Keeps the other description's preset source; the result gets its own XML object rather
		// than sharing other's.
		this(other.presetSource, other);
	}

	public SeriesViewDescription(WindowLevelPresetSource source, SeriesViewDescription other)
	{
		// Starts from the defaults, then overwrites each value from other through its getters, so
		// other's XML object is never shared. setGridSizeFrom is used so rows stay rows.
		this(source);
		setGridSizeFrom(other.getGridSize());
		setCompactLayout(other.isCompactLayout());
		setShowOverlay(other.isShowOverlay());
		setShowOrientation(other.isShowOrientation());
		setShow3DCursor(other.isShow3DCursor());
		setReferenceLinesEnabled(other.isReferenceLinesEnabled());
		setReferenceLineMode(other.getReferenceLineMode());
		setColourMapMode(other.getColourMapMode());
		// Window/level is copied through the setting/preset logic rather than as a raw name, so
		// presets are checked against this description's source.
		copyWindowLevel(other);
		setRotationAngle(other.getRotationAngle());
		setFlipHorizontal(other.isFlipHorizontal());
		setFlipVertical(other.isFlipVertical());
		setPanX(other.getPanX());
		setPanY(other.getPanY());
		setRelativeZoomFactor(other.getRelativeZoomFactor());
		setInitialCursorLocation(other.getInitialCursorLocation());
		setDragInterpolation(other.getDragInterpolation());
		setFlagged(other.isFlagged());
	}

	private void copyWindowLevel(SeriesViewDescription other)
	{
		// Null here means other has a source and its stored name is a known preset rather than a
		// built-in setting. In that case the preset is resolved through other's source and then
		// set through this one's. For example, a stored "Lung" preset is re-registered here, and
		// the call fails if this source already holds a different preset named "Lung".
		WindowLevelSetting setting = other.getWindowLevelSetting();
		if (setting == null)
		{
			setWindowLevelPreset(other.getWindowLevelPreset());
		}
		else
		{
			setWindowLevelSetting(setting);
		}
		setFallbackWindowLevelSetting(other.getFallbackWindowLevelSetting());
	}

	XmlSeriesViewDescriptionType getXmlDescription()
	{
		return xmlDescription;
	}

	public DragInterpolation getDragInterpolation()
	{
		// The enum-like value is rebuilt from its stored name; the same pattern holds for colour
		// map, cursor location and reference line mode.
		return DragInterpolation.getInstance(xmlDescription.getDragInterpolation());
	}

	public void setDragInterpolation(DragInterpolation dragInterpolation)
	{
		xmlDescription.setDragInterpolation(dragInterpolation.getName());
	}

	public boolean isFastDragInterpolation()
	{
		return getDragInterpolation() == DragInterpolation.FAST;
	}

	public double getPanX()
	{
		return xmlDescription.getPanX();
	}

	public void setPanX(double panX)
	{
		xmlDescription.setPanX(panX);
	}

	public double getPanY()
	{
		return xmlDescription.getPanY();
	}

	public void setPanY(double panY)
	{
		xmlDescription.setPanY(panY);
	}

	public boolean isFlipVertical()
	{
		return xmlDescription.isFlipVertical();
	}

	public void setFlipVertical(boolean flipVertical)
	{
		xmlDescription.setFlipVertical(flipVertical);
	}

	public ColourMapMode getColourMapMode()
	{
		return ColourMapMode.getInstance(xmlDescription.getColourmapMode());
	}

	public void setColourMapMode(ColourMapMode colourMapMode)
	{
		xmlDescription.setColourmapMode(colourMapMode.getName());
	}
	public int getNumberOfRows()
	{
		return xmlDescription.getImageLayout().getNumberOfRows();
	}

	public int getNumberOfColumns()
	{
		return xmlDescription.getImageLayout().getNumberOfColumns();
	}

	public boolean isCompactLayout()
	{
		return xmlDescription.getImageLayout().isCompactLayout();
	}

	/**
	 * Rows and columns are taken as the XML holds them, so this pairs with setGridSizeFrom, not
	 * with setGridSize(GridSize).
	 */
	public GridSize getGridSize()
	{
		return new GridSize(getNumberOfRows(), getNumberOfColumns());
	}

	public void setGridSize(int rows, int columns)
	{
		XmlGridLayoutType layout = xmlDescription.getImageLayout();
		layout.setNumberOfRows(rows);
		layout.setNumberOfColumns(columns);
	}

	/**
	 * Round-trips getGridSize: a size of 2 rows and 3 columns is stored again as 2 rows and 3
	 * columns.
	 */
	public void setGridSizeFrom(GridSize gridSize)
	{
		setGridSize(gridSize.getRows(), gridSize.getColumns());
	}

	/**
	 * Takes the size of a grid built as new Grid(rows, columns), as Grid.getSize gives it: the
	 * grid's columns are the rows shown.
	 */
	public void setGridSize(GridSize gridSize)
	{
		// A size with 2 rows and 3 columns is stored as 3 rows and 2 columns.
		setGridSize(gridSize.getColumns(), gridSize.getRows());
	}

	public void setCompactLayout(boolean compactLayout)
	{
		XmlGridLayoutType layout = xmlDescription.getImageLayout();
		layout.setCompactLayout(compactLayout);
	}

	public double getRotationAngle()
	{
		return xmlDescription.getRotationAngle();
	}

	public void setRotationAngle(double rotationAngle)
	{
		xmlDescription.setRotationAngle(rotationAngle);
	}

	public InitialCursorLocation getInitialCursorLocation()
	{
		return InitialCursorLocation.getInstance(xmlDescription.getInitialCursorLocation());
	}

	public void setInitialCursorLocation(InitialCursorLocation location)
	{
		xmlDescription.setInitialCursorLocation(location.getName());
	}

	/**
	 * Returns the built-in setting named in the XML. It returns null when the name is instead a
	 * known preset, so callers must check for null before using the value as a setting. Without a
	 * preset source the stored name is ignored and DICOM is returned. A name that is neither a
	 * setting nor a preset is logged and read as DICOM. Preset names match case-insensitively.
	 */
	public WindowLevelSetting getWindowLevelSetting()
	{
		if (presetSource == null)
		{
			return WindowLevelSetting.DICOM;
		}

		String name = xmlDescription.getWindowLevel().getValue();

		WindowLevelSetting setting = WindowLevelSetting.getInstance(name);
		if (setting == null && findWindowLevelPreset(presetSource.getWindowLevelPresets(), name) == null)
		{
			Log.error("got invalid window level setting: " + name);
			return WindowLevelSetting.DICOM;
		}

		return setting;
	}

	/**
	 * Unlike the main setting, an unknown or missing fallback name goes straight to getInstance
	 * and is not logged; without a source the result is always null.
	 */
	public WindowLevelSetting getFallbackWindowLevelSetting()
	{
		if (presetSource == null)
		{
			return null;
		}

		String name = xmlDescription.getWindowLevel().getFallbackWindowLevel();
		return WindowLevelSetting.getInstance(name);
	}

	/**
	 * @return WindowLevel value
	 * @throws IllegalStateException if there is no preset source or the stored preset is unknown
	 */
	public WindowLevelPreset getWindowLevelPreset()
	{
		if (presetSource == null)
		{
			throw new IllegalStateException(
				"SeriesViewDescription.getWindowLevel() called, but null WindowLevelPresetAccessor");
		}
		// The preset is looked up in the source on each call, so changes to the source's presets
		// change what this returns.
		String name = xmlDescription.getWindowLevel().getValue();
		WindowLevelPreset preset = findWindowLevelPreset(presetSource.getWindowLevelPresets(), name);
		if (preset == null)
		{
			throw new IllegalStateException(
				"SeriesViewDescription.getWindowLevel() called for unknown window level preset " + name);
		}
		return preset;
	}


	public List getWindowLevelPresets()
	{
		if (presetSource == null)
		{
			// A new empty list is returned on each call when there is no source.
			return Lists.newArrayList();
		}
		return presetSource.getWindowLevelPresets();
	}

	public void setWindowLevelSetting(WindowLevelSetting wl)
	{
		// Stores only the name, with no check against the presets.
		xmlDescription.getWindowLevel().setValue(wl.getName());
	}

	public void setFallbackWindowLevelSetting(WindowLevelSetting wl)
	{
		if (wl == null)
		{
			// A null fallback clears the XML entry.
			xmlDescription.getWindowLevel().setFallbackWindowLevel(null);
		}
		else
		{
			xmlDescription.getWindowLevel().setFallbackWindowLevel(wl.getName());
		}
	}

	public void setWindowLevelPreset(WindowLevelPreset wl)
	{
		// Name matching is case-insensitive, so a preset "lung" meets an existing "Lung". An
		// unknown name is first passed to the source's getPresetName. An equal same-named preset
		// is accepted. A different same-named one throws before anything is written.
		List windowLevels = presetSource.getWindowLevelPresets();
		WindowLevelPreset existingPreset = findWindowLevelPreset(windowLevels, wl.getName());
		if (existingPreset == null)
		{
			// There is no window level with the same name, so we're free to save
			// this to the layout protocol
			presetSource.getPresetName(wl);
		}
		else if (!existingPreset.equals(wl))
		{
			// We cannot save this window level with in this layout protocol,
			// because there is already a window level with the same name in
			// this protocol, but they have different values
			throw new IllegalArgumentException("Cannot set window level to " + wl +
				", different window level with same name exists in layout protocol");
		}
		// The given preset's own name is stored, even when the match in the source differs in
		// case.
		xmlDescription.getWindowLevel().setValue(wl.getName());
	}

	/**
	 * Returns false and changes nothing when there is no source or no preset of that name.
	 * Otherwise the found preset is stored through setWindowLevelPreset, which looks it up again
	 * by name.
	 */
	public boolean applyWindowLevelPresetByName(String name)
	{
		if (presetSource == null)
		{
			return false;
		}
		List presets = presetSource.getWindowLevelPresets();
		WindowLevelPreset preset = findWindowLevelPreset(presets, name);
		if (preset == null)
		{
			return false;
		}
		setWindowLevelPreset(preset);
		return true;
	}

	public boolean isReferenceLinesEnabled()
	{
		return xmlDescription.isReferenceLinesEnabled();
	}

	public void setReferenceLinesEnabled(boolean referenceLines)
	{
		xmlDescription.setReferenceLinesEnabled(referenceLines);
	}

	public ReferenceLineMode getReferenceLineMode()
	{
		return ReferenceLineMode.getInstance(xmlDescription.getReferenceLineMode());
	}

	public void setReferenceLineMode(ReferenceLineMode mode)
	{
		xmlDescription.setReferenceLineMode(mode.getName());
	}

	public boolean isShow3DCursor()
	{
		return xmlDescription.isShow3DCursor();
	}

	public void setShow3DCursor(boolean show3DCursor)
	{
		xmlDescription.setShow3DCursor(show3DCursor);
	}

	public boolean isFlipHorizontal()
	{
		return xmlDescription.isFlipHorizontal();
	}

	public void setFlipHorizontal(boolean flipHorizontal)
	{
		xmlDescription.setFlipHorizontal(flipHorizontal);
	}

	public double getRelativeZoomFactor()
	{
		return xmlDescription.getRelativeZoomFactor();
	}

	public void setRelativeZoomFactor(double zoomFactor)
	{
		xmlDescription.setRelativeZoomFactor(zoomFactor);
	}

	public boolean isShowOrientation()
	{
		return xmlDescription.isShowOrientation();
	}

	public void setShowOrientation(boolean orientation)
	{
		xmlDescription.setShowOrientation(orientation);
	}

	public boolean isShowOverlay()
	{
		return xmlDescription.isShowOverlay();
	}

	public void setShowOverlay(boolean overlay)
	{
		xmlDescription.setShowOverlay(overlay);
	}

	public void setAnchorPoint(AnchorPoint pt)
	{
		anchorPoint = pt;
	}

	public AnchorPoint getAnchorPoint()
	{
		return anchorPoint;
	}

	/**
	 * Creates DisplayParameters from the given colourmap parameters and this view description, following the
	 * flip, rotation, zoom, pan, anchor point and colour map settings.
	 */
	public DisplayParameters createDisplayParameters(ColourmapParameters parameters)
	{
		DisplayParameters displayParameters = new DisplayParameters(parameters);
		displayParameters.setFlipX(isFlipHorizontal());
		displayParameters.setFlipY(isFlipVertical());
		displayParameters.setRotationAngle(getRotationAngle());
		displayParameters.setRelativeZoomFactor(getRelativeZoomFactor());
		displayParameters.setPan(getPanX(), getPanY());
		displayParameters.setAnchorPoint(getAnchorPoint());
		// The applier's result, not displayParameters itself, is what callers receive.
		return ColourMapModeApplier.applyColourMapMode(displayParameters, getColourMapMode());
	}

	public boolean isFlagged()
	{
		return flagged;
	}

	public void setFlagged(boolean _flagged)
	{
		flagged = _flagged;
	}

	/**
	 * Linear search that returns the first preset whose name matches case-insensitively, or null.
	 * A null name matches nothing. For example, with presets Bone and Lung, the name "LUNG" gives
	 * Lung.
	 */
	public static WindowLevelPreset findWindowLevelPreset(List presets, String name)
	{
		for (WindowLevelPreset preset : (List<WindowLevelPreset>)presets)
		{
			if (preset.getName().equalsIgnoreCase(name))
			{
				return preset;
			}
		}
		return null;
	}
}
