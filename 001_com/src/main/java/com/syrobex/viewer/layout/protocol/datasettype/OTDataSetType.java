/*
 * Ties ModalityDataSetType to OT: a series matches when its modality is OT and the search pattern
 * is fully satisfied.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

public class OTDataSetType extends ModalityDataSetType {

    public OTDataSetType(Match searchPattern) {
        super(searchPattern);
    }

    @Override
    protected LogicalModality getModality() {
        return LogicalModality.OT;
    }
}
