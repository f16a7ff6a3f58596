/*
 * Read-only data model over one attribute record. Each subclass supplies a map from model property
 * to extractor, and every property read runs the matching extractor on the record; the data source
 * property is served from the stored source. buildDate is the shared date parser that the
 * date-based extractors call.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.AttributeRecord;

import Viewer.Util.Log;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.viewer.datasource.DataSource;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

abstract class PatientDataModelAdapter extends ObservableDataModel {

    protected final AttributeRecord mBasicData;
    protected final DataSource mDataSource;

    public PatientDataModelAdapter(AttributeRecord basicData, DataSource source) {
        mBasicData = basicData;
        mDataSource = source;
    }

    @Override
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        // Writes are ignored: a stack trace is printed, but nothing is thrown and the record is
        // left unchanged.
        new RuntimeException("Unexpected use of setProperty (this is *NOT* an error!").printStackTrace();
    }

    @Override
    public Collection getProperties() {
        // Copies the key set so the data source property can be appended without touching the
        // subclass map.
        List propertyList = new ArrayList(getPropertyToExtractorMap().keySet());
        propertyList.add(DataSource.dataSourceProperty);

        return propertyList;
    }

    @Override
    public Object getProperty(ModelProperty property) throws IllegalArgumentException {
        // Nothing is cached, so each call extracts again from the record. A property found neither
        // in the map nor as the data source property gives null.
        PropertyExtractor extractor = (PropertyExtractor) getPropertyToExtractorMap().get(property);
        if (extractor != null) {
            return extractor.extract(mBasicData);
        } else if (property.equals(DataSource.dataSourceProperty)) {
            return mDataSource;
        }
        return null;
    }

    public abstract Map getPropertyToExtractorMap();

    /**
     * Returns null for a null string or for one AttributeRecord.parseDate cannot parse, and logs
     * the bad value at debug level.
     */
    static Date buildDate(String dateString) {
        if (dateString == null) {
            return null;
        }
        try {
            return AttributeRecord.parseDate(dateString);
        } catch (ParseException e) {
            Log.debug("Unparsable date detected while in PatientDataModelAdapter.buildDate(), returning null: "
                + dateString);
            return null;
        }
    }
}
