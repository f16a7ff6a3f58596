/*
 * Supplies the measurement overlay unit by parsing the unit preference string on every call, so a
 * changed preference takes effect without rebuilding the provider.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.SliceDisplay.MeasurementOverlayUnitEnum;
import Viewer.Util.ConfigurableValue;

class MeasurementUnitProvider implements ConfigurableValue {

	final ViewerDisplaySettings settings;

	MeasurementUnitProvider(ViewerDisplaySettings settings) {
		this.settings = settings;
	}

	@Override
	public MeasurementOverlayUnitEnum getValue() {
		return MeasurementOverlayUnitEnum.fromString(settings.preferences.getMeasurementToolUnits());
	}

	@Override
	public boolean isEnabled() {
		// The value is always reported as enabled.
		return true;
	}
}
