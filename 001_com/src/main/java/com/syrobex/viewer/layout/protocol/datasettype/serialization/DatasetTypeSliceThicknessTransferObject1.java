package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import com.syrobex.lib.serialization.protocol.UnsupportedObjectUtils;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;

/**
 * Transfer object for deserializing DatasetTypeSliceThicknesses.
 * 
 * <p>
 * A named slice thickness whose name is no longer available is
 * deserialized as the "unnamed" DatasetTypeSliceThickness, which marks
 * the case where a serialized protocol referenced an
 * otherwise-unavailable name.
 */
public class DatasetTypeSliceThicknessTransferObject1 {
    /**
     * Exactly one form is stored: a name, or a lower and upper limit; the limits stay 0.0 for
     * named values.
     */
    private String mNamedSliceThickness = null;
    private double mLowerLimitInclusive = 0.0;
    private double mUpperLimitInclusive = 0.0;

    // required for serialization
    public DatasetTypeSliceThicknessTransferObject1() {
    }

    public DatasetTypeSliceThicknessTransferObject1(DatasetTypeSliceThickness thickness) {
        if (thickness.isNamed()) {
            mNamedSliceThickness = thickness.getNamedValue().name();
        } else {
            mLowerLimitInclusive = thickness.getLowerLimit();
            mUpperLimitInclusive = thickness.getUpperLimit();
        }
    }

    public DatasetTypeSliceThickness readResolve() {
        if (mNamedSliceThickness == null) {
            // A null name means a range was stored, so the limits are used as read.
            return DatasetTypeSliceThickness.of(mLowerLimitInclusive, mUpperLimitInclusive);
        } else {
            DatasetTypeSliceThickness thickness = DatasetTypeSliceThickness.fromName(mNamedSliceThickness);
            // A name that no longer resolves becomes unnamed, which the CT transfer object then
            // treats as unsupported.
            return UnsupportedObjectUtils.isMissing(thickness) ? DatasetTypeSliceThickness.unnamed : thickness;
        }
    }
}
