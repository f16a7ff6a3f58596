/*
 * Converts an OTDataSetType to a serializable form holding only its match, and readResolve builds
 * a new OTDataSetType from that stored match. Nothing is looked up by name, so no unsupported
 * fallback applies.
 */
package com.syrobex.viewer.layout.protocol.datasettype.serialization;

import DataModels.SearchFramework.Match;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.OTDataSetType;

/** Transfer object for deserializing OTDatasetTypes.
 */
public class OTDatasetTypeTransferObject1 {
    private Match mMatchExpression;

    // required for serialization
    public OTDatasetTypeTransferObject1() {
    }

    public OTDatasetTypeTransferObject1(OTDataSetType ds) {
        mMatchExpression = new Match(ds.getDicomMatch());
    }

    public DatasetType readResolve() {
        return new OTDataSetType(mMatchExpression);
    }
}
