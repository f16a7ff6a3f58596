/*
 * Ties ModalityDataSetType to RF: a series matches when its modality is RF and the search pattern
 * is fully satisfied.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

public class RFDataSetType extends ModalityDataSetType {

    public RFDataSetType(Match searchpattern) {
        super(searchpattern);
    }

    @Override
    protected LogicalModality getModality() {
        return LogicalModality.RF;
    }
}
