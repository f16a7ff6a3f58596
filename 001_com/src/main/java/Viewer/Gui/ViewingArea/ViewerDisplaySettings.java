/*
 * Adapts the roaming preferences to the overlay configuration the slice display reads. Each getter
 * reads the preference manager at call time and caches nothing, so changed preferences show on the
 * next query. Per-modality queries go through the effective modality preferences and fall back to
 * false or an empty list when that lookup returns null.
 */
package Viewer.Gui.ViewingArea;

import DataStructures.StateTracker;

import MelvaVo.ModalityPreferences;

import Viewer.Imaging.SliceDisplay.OverlayConfig;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.ConfigurableValue;
import Viewer.Util.LogicalModality;

import java.awt.Color;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

class ViewerDisplaySettings implements OverlayConfig {
	final RoamingPreferenceManager preferences;
	final ViewingAreaImageFactory factory;

	ViewerDisplaySettings(final ViewingAreaImageFactory factory, RoamingPreferenceManager preferences) {
		this.factory = factory;
		this.preferences = preferences;
	}

	/* Display settings interface ----------------------------------------------*/
	@Override
	public DateFormat getDateFormat() { return DateFormat.getDateInstance(preferences.getDateFormatStyle()); }
	@Override
	public Color getOverlayColor() { return preferences.getTextOverlayColour(); }
	@Override
	public boolean isShowAnnotations() { return preferences.isHideImageQualityIndicatorWhenAtFullResolution(); }
	@Override
	public int getFontSize() { return preferences.getFontSize(); }
	@Override
	public int getLineHeight() { return preferences.getFontStyleIndex(); }
	@Override
	public StateTracker getStateTracker() { return preferences.getStateTracker(); }
	@Override
	public Color getTextColor() { return preferences.getImageOrientationTextColour(); }
	@Override
	public DateFormat getTimeFormat() { return preferences.getTimeFormat(); }
	/**
	 * True only when the highlight mode equals this exact string.
	 */
	@Override
	public boolean isShowDetails() { return "All Overlays".equals(preferences.getHighlightMode()); }
	@Override
	public boolean isHideEmptyElements(LogicalModality modality) {
		ModalityPreferences prefs = preferences.getEffectiveModalityPreferences(modality);
		// Missing modality preferences mean empty elements are shown.
		return prefs != null && prefs.isHideEmptyElements();
	}

	private List getOverlayList(LogicalModality modality, String aspect) {
		ModalityPreferences prefs = preferences.getEffectiveModalityPreferences(modality);
		// The empty list is a fresh instance, so callers adding to it do not affect later calls.
		return (prefs == null) ? new ArrayList() : prefs.getOverlayList(aspect);
	}

	@Override
	public List getTopLeftOverlays(LogicalModality modality) {
		// The string is the key passed to the modality preferences to select one overlay corner.
		return getOverlayList(modality, "Overlay Top Left");
	}

	@Override
	public List getTopRightOverlays(LogicalModality modality) {
		return getOverlayList(modality, "Overlay Top Right");
	}

	@Override
	public List getLowerRightOverlays(LogicalModality modality) {
		return getOverlayList(modality, "Overlay Lower Right");
	}
	
	@Override
	public String getTextFormat() {
		return preferences.getHighlightMode();
	}
	
	@Override
	public ConfigurableValue getUnitProvider() {
		// A new provider is returned on each call; it holds this object and reads the unit
		// preference when its value is asked for.
		return new MeasurementUnitProvider(this);
	}
}
