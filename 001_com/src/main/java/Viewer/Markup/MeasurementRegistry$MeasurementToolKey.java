package Viewer.Markup;

import com.syrobex.tools.lib.EnumInstanceMap;

/**
 * Each constant registers its string key with EnumInstanceMap as it is constructed, which is what
 * makes lookup by control-file key work.
 */
enum MeasurementRegistry$MeasurementToolKey {
    LINEAR_KEY("linear"), ELLIPSE_KEY("ellipse"), COBB_ANGLE_KEY("cobbAngle"), SIMPLE_ANGLE_KEY("simpleAngle"),
    ORTHOGONAL_KEY("orthogonal"), POLYGONAL_KEY("polygonal"), VOLUME_KEY("volume");

    private final String stringKey;

    private MeasurementRegistry$MeasurementToolKey(String stringKey) {
        this.stringKey = stringKey;
        EnumInstanceMap.register(this.stringKey, this);
    }

    final String getStringKey() {
        return stringKey;
    }

    /**
     * Maps a control-file key such as "cobbAngle" back to its constant, or null when unregistered.
     */
    static MeasurementRegistry$MeasurementToolKey lookup(String stringKey) {
        return (MeasurementRegistry$MeasurementToolKey) EnumInstanceMap.lookup(
                MeasurementRegistry$MeasurementToolKey.class, stringKey);
    }
}
