/*
 * Converts an NMDataSetType to a serializable form holding only its match, and readResolve builds
 * a new NMDataSetType from that stored match. No names are looked up, so there is no fallback to
 * the unsupported type.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.NMDataSetType;

/**
 * Transfer object for deserializing NMDatasetTypes.
 */
public class NMDatasetTypeTransferObject1 {
    private Match mMatchExpression;

    // required for serialization
    public NMDatasetTypeTransferObject1() {
    }

    public NMDatasetTypeTransferObject1(NMDataSetType ds) {
        mMatchExpression = new Match(ds.getDicomMatch());
    }

    public DatasetType readResolve() {
        return new NMDataSetType(mMatchExpression);
    }
}
