/*
 * Ties ModalityDataSetType to PT: a series matches when its modality is PT and the search pattern
 * is fully satisfied.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

public class PTDataSetType extends ModalityDataSetType {

    public PTDataSetType(Match searchPattern) {
        super(searchPattern);
    }

    @Override
    protected LogicalModality getModality() {
        return LogicalModality.PT;
    }
}
