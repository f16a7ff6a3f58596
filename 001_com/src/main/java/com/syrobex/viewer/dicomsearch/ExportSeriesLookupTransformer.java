/*
 * Maps each located AbstractSeries to the entry stored under its series instance UID in the given
 * map, so onSeriesFound can turn nearline locations back into the exporter's series models for
 * retrieval.
 */
package com.syrobex.viewer.dicomsearch;

import java.util.Map;

import com.syrobex.viewer.datasource.AbstractSeries;

import org.apache.commons.collections.Transformer;

class ExportSeriesLookupTransformer implements Transformer {

    ExportSeriesLookupTransformer(DataModelExporter exporter, Map locations) {
        this.exporter = exporter;
        this.locations = locations;
    }

    @Override
    public Object transform(Object object) {
        AbstractSeries location = (AbstractSeries) object;
        String uid = location.getSeriesInstanceUid();
        return locations.get(uid);
    }

    final Map locations;
    final DataModelExporter exporter;
    
}
