/*
 * Transformer that combines one series model with the study model held by the owning
 * DataModelWrappingListener. It wraps the result as a SeriesSearcherDataModel keyed on
 * SeriesInstanceUID and records it in the searcher's model cache.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Transformer;

class SeriesModelWrapper implements Transformer {

    final DataModelWrappingListener parent;

    SeriesModelWrapper(DataModelWrappingListener parent) {
        this.parent = parent;
    }

    @Override
    public Object transform(Object input) {
        DataModel seriesModel = (DataModel)input;
        SeriesSearcherDataModel toReturn = new SeriesSearcherDataModel(
                new CompositeDataModel(seriesModel, parent.model), DicomAttribute.SeriesInstanceUID);
        // This cache entry lets later createCompositeTask calls for this series skip the study and
        // series lookups.
        parent.searcher.modelCache.add(toReturn);
        return toReturn;
    }
}
