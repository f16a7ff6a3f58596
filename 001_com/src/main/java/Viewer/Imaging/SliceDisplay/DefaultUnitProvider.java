/*
 * Supplies a fixed, always-enabled unit setting of centimetres; MeasurementFormatter falls back to
 * it when given no unit provider.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Util.ConfigurableValue;

final class DefaultUnitProvider implements ConfigurableValue {

    @Override
    public MeasurementOverlayUnitEnum getValue() {
        return MeasurementOverlayUnitEnum.CM;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
