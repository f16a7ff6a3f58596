/*
 * Modality dataset type whose getModality always reports the ES logical modality, on top of the
 * given DICOM match.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

public class ModalityDatasetType extends ModalityDataSetType {

    public ModalityDatasetType(final Match dicomMatch) {
        super(dicomMatch);
    }

    @Override
    protected LogicalModality getModality() {
        return LogicalModality.ES;
    }
}
