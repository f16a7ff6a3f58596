/*
 * Pairs a series data model with the DICOM connection it belongs to, identifying the pair by the
 * model's series instance UID.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.viewer.datasource.AbstractSeries;

public class SeriesSearchSource extends AbstractSeries {

    private final DicomConnectionParameters connectionParameters;
    private final DataModel dataModel;

    public SeriesSearchSource(DicomConnectionParameters tempTmpConnection, DataModel seriesModel) {
        // The cast assumes the model stores its series instance UID as a String.
        super((String) seriesModel.getProperty(DicomAttribute.SeriesInstanceUID));
        dataModel = seriesModel;
        connectionParameters = tempTmpConnection;
    }

    public DicomConnectionParameters getConnectionParameters() {
        return connectionParameters;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

}
