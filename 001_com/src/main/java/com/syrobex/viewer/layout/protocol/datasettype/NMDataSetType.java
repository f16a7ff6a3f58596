/*
 * Ties ModalityDataSetType to NM: a series matches when its modality is NM and the search pattern
 * is fully satisfied.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

public class NMDataSetType extends ModalityDataSetType {

    public NMDataSetType(Match searchpattern) {
        super(searchpattern);
    }

    @Override
    protected LogicalModality getModality() {
        return LogicalModality.NM;
    }
}
