/*
 * Converts a ViewDatasetType to a serializable form and back. The constructor keeps the match,
 * slice thickness and window level, and flattens orientation and contrast to their names.
 * readResolve looks those names up again and either rebuilds a ViewDatasetType or returns the
 * unsupported singleton.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.serialization.protocol.UnsupportedObjectUtils;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.ViewDatasetType;

/**
 * Transfer object for deserializing CTDatasetTypes.
 * 
 * <p>
 * While deserializing a CTDatasetType, if a deserialized
 * ViewOrientation, ContrastPresence or DatasetTypeSliceThickness value is
 * missing, we will fall back to UnsupportedDatasetType.
 */
public class CTDatasetTypeTransferObject1 {
    private String mViewOrientation;
    private String mContrastPresence;
    private DatasetTypeSliceThickness mSliceThickness;
    private Match mMatch;
    private ViewWindowLevel mWindowLevel;

    // required for serialization
    public CTDatasetTypeTransferObject1() {
    }

    public CTDatasetTypeTransferObject1(ViewDatasetType ds) {
        mMatch = new Match(ds.getDicomMatch());
        ViewOrientation viewOrientation = ds.getOrientation();
        // An absent orientation or contrast stays null, so readResolve can tell "not set" apart
        // from a stored name that no longer resolves.
        mViewOrientation = viewOrientation == null ? null : viewOrientation.getOrientationName();
        ContrastPresence contrastPresence = ds.getContrastPresence();
        mContrastPresence = contrastPresence == null ? null : contrastPresence.name();
        mSliceThickness = ds.getSliceThickness();
        mWindowLevel = ds.getWindowLevel();
    }

    public DatasetType readResolve() {
        ViewOrientation orientation = mViewOrientation == null ? null : ViewOrientation.getEnum(mViewOrientation);
        ContrastPresence contrastPresence = mContrastPresence == null ? null
                : ContrastPresence.lookup(mContrastPresence);
        // The unsupported singleton is returned when a stored name no longer resolves, or when the
        // slice thickness is the unnamed value that DatasetTypeSliceThicknessTransferObject1
        // yields for an unknown name. Null names pass and give a ViewDatasetType with a null
        // orientation or contrast.
        if (UnsupportedObjectUtils.isSpecifiedButMissing(mViewOrientation, orientation)
                || UnsupportedObjectUtils.isSpecifiedButMissing(mContrastPresence, contrastPresence)
                || mSliceThickness == DatasetTypeSliceThickness.unnamed) {
            return UnsupportedDatasetType.INSTANCE;
        } else {
            return new ViewDatasetType(mMatch, orientation, contrastPresence, mSliceThickness, mWindowLevel);
        }
    }
}
