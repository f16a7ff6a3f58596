/*
 * Wrapped data model whose equality and hash depend only on one chosen key property and on the
 * data source property. Two wrappers of the same series or study from the same source therefore
 * compare equal, whatever their other properties.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.WrappedDataModel;

class SeriesSearcherDataModel extends WrappedDataModel {
    private final ModelProperty mKey;

    public SeriesSearcherDataModel(DataModel model, ModelProperty key) {
        super(model);
        mKey = key;
    }

    @Override
    public int hashCode() {
        // Both properties must be set, or hashCode and equals throw on null; their two hashes are
        // combined with XOR.
        return getProperty(mKey).hashCode() ^ getProperty(DataSource.dataSourceProperty).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only with other SeriesSearcherDataModel objects. The property read from obj is
        // this model's mKey, so wrappers with different keys are compared by this side's key.
        if (!(obj instanceof SeriesSearcherDataModel)) {
            return false;
        }
        DataModel model = (DataModel) obj;
        return (model.getProperty(mKey).equals(getProperty(mKey))
                && model.getProperty(DataSource.dataSourceProperty)
                .equals(getProperty(DataSource.dataSourceProperty)));
    }
}
