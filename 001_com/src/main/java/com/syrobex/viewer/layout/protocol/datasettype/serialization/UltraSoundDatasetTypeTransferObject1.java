/*
 * Converts an UltraSoundDatasetType to its type name plus its match, and back again. readResolve
 * looks the name up and either rebuilds the dataset type or returns the unsupported singleton.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.serialization.protocol.UnsupportedObjectUtils;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundType;
import com.syrobex.viewer.layout.protocol.datasettype.UnsupportedDatasetType;

/**
 * Transfer object for deserializing UltraSoundDatasetTypes.
 * 
 * <p>
 * While deserializing a UltraSoundDatasetType, if a deserialized
 * UltraSoundType is missing, we will fall back to UnsupportedDatasetType.
 */
public class UltraSoundDatasetTypeTransferObject1 {
    private String mUltraSoundType;
    private Match mMatchExpression;

    // required for serialization
    public UltraSoundDatasetTypeTransferObject1() {
    }

    public UltraSoundDatasetTypeTransferObject1(UltraSoundDatasetType ds) {
        // A null type is stored as null, so it round-trips to an untyped dataset type instead of
        // the unsupported one.
        mUltraSoundType = ds.getUltraSoundType() == null ? null : ds.getUltraSoundType().name();
        mMatchExpression = new Match(ds.getDicomMatch());
    }

    public DatasetType readResolve() {
        UltraSoundType ultraSoundType =
            mUltraSoundType == null ? null : UltraSoundType.lookup(mUltraSoundType);
        if (UnsupportedObjectUtils.isSpecifiedButMissing(mUltraSoundType, ultraSoundType)) {
            return UnsupportedDatasetType.INSTANCE;
        } else {
            // Rebuilt through the two-argument constructor, which keeps the stored match but does
            // not call setWeight with the type bonus that the one-argument constructor adds.
            return new UltraSoundDatasetType(ultraSoundType, mMatchExpression);
        }
    }
}
