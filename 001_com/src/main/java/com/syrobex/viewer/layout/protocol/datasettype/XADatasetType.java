/*
 * Ties the modality-driven dataset type to the XA logical modality; all other behaviour comes from
 * ModalityDataSetType.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

public class XADatasetType extends ModalityDataSetType {

    public XADatasetType(Match dataSetMatchExpression) {
        super(dataSetMatchExpression);
    }
    
    @Override
    protected LogicalModality getModality() {
        return LogicalModality.XA;
    }
}
