/*
 * Stores ReformatData as name strings for its orientation, slabbing algorithm and MPR mode plus
 * the slab thickness, and rebuilds it by looking each name up again. Orientation and MPR mode may
 * be null, and a null name stays null on read without a lookup. readResolve returns
 * ReformatData.UNSUPPORTED when UnsupportedObjectUtils flags the slabbing algorithm lookup, or
 * flags the orientation or MPR mode lookup against its stored name; otherwise it builds new
 * ReformatData.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.serialization.protocol.UnsupportedObjectUtils;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ReformatData.MprMode;
import com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm;

public class ReformatDataTransferObject1 {
    private String mViewOrientation;
    private String mSlabbingAlgorithm;
    private String mMprMode;
    /**
     * Boxed Double, so the thickness can be carried as null.
     */
    private Double mSliceThickness;

    public ReformatDataTransferObject1() {
    }

    public ReformatDataTransferObject1(ReformatData reformatData) {
        mViewOrientation = reformatData.getOrientation() == null ? null : reformatData.getOrientation().getOrientationName();
        // No null check here, unlike orientation and MPR mode, so getSlabbingAlgorithm must return
        // non-null.
        mSlabbingAlgorithm = reformatData.getSlabbingAlgorithm().name();
        mSliceThickness = reformatData.getSlabThickness();
        mMprMode = reformatData.getMprMode() == null ? null : reformatData.getMprMode().name();
    }

    public ReformatData readResolve() {
        ViewOrientation viewOrientation = mViewOrientation == null ? null : ViewOrientation.getEnum(mViewOrientation);
        ReformatSlabbingAlgorithm slabbingAlgorithm = ReformatSlabbingAlgorithm.lookup(mSlabbingAlgorithm);
        MprMode mprMode = mMprMode == null ? null : MprMode.lookup(mMprMode);

        if (UnsupportedObjectUtils.isMissing(slabbingAlgorithm) || UnsupportedObjectUtils.isSpecifiedButMissing(mViewOrientation, viewOrientation) || UnsupportedObjectUtils.isSpecifiedButMissing(mMprMode, mprMode)) {
            return ReformatData.UNSUPPORTED;
        }

        return new ReformatData(viewOrientation, slabbingAlgorithm, mSliceThickness, mprMode);
    }
}
