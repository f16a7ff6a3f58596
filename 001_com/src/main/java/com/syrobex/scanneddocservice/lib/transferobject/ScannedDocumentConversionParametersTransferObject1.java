/*
 * Converts ScannedDocumentConversionParameters to and from a transfer object that keeps only the
 * MaximumPixels property, so any other property set on the parameters is dropped on the way.
 */
package com.syrobex.scanneddocservice.lib.transferobject;

import com.syrobex.datamodels.scanneddocument.ScannedDocumentConversionParameters;

/**
 * Carries ScannedDocumentConversionParameters as its maximum pixel count.
 */
public class ScannedDocumentConversionParametersTransferObject1 {

    private Integer mMaximumPixels;

    public ScannedDocumentConversionParametersTransferObject1() {
    }

    public ScannedDocumentConversionParametersTransferObject1(ScannedDocumentConversionParameters parameters) {
        // A missing property gives null, which readResolve sets back as null; a value that is not
        // an Integer makes this cast throw ClassCastException.
        mMaximumPixels = (Integer) parameters.getProperty(ScannedDocumentConversionParameters.MaximumPixels);
    }

    public ScannedDocumentConversionParameters readResolve() {
        ScannedDocumentConversionParameters parameters = new ScannedDocumentConversionParameters();
        parameters.setProperty(ScannedDocumentConversionParameters.MaximumPixels, mMaximumPixels);
        return parameters;
    }
}
