/*
 * Transformer used by DataSourceListener. Each result becomes a SeriesSearcherDataModel keyed on
 * StudyInstanceUID, models that already are one are reused, and the model's data source property
 * is set.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Transformer;

class ResultModelWrapper implements Transformer {

    final DataSourceListener parent;

    ResultModelWrapper(DataSourceListener parent) {
        this.parent = parent;
    }

    @Override
    public Object transform(Object input) {
        SeriesSearcherDataModel outputModel;
        // Reused models keep their own key property; only new wrappers are keyed on
        // StudyInstanceUID. The data source property is set in both cases, and the wrapper's
        // equals and hashCode depend on it.
        if (input instanceof SeriesSearcherDataModel) {
            outputModel = (SeriesSearcherDataModel)input;
        } else {
            outputModel = new SeriesSearcherDataModel((DataModel) input, DicomAttribute.StudyInstanceUID);
        }
        outputModel.setProperty(DataSource.dataSourceProperty, parent.dataSource);
        return outputModel;
    }
}
