/*
 * Maps an AbstractSeries to the model stored under its series instance UID in the controller's
 * modelsByUid. An unknown UID gives whatever that map returns for a missing key.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.AbstractSeries;

import org.apache.commons.collections.Transformer;

class SeriesLookupTransformer implements Transformer
{
    final SeriesSearchController search;
    
    SeriesLookupTransformer(SeriesSearchController search)
    {
        this.search = search;
    }
    
    public Object transform(Object input)
    {
        AbstractSeries inputSeries = (AbstractSeries) input;
        String seriesUid = inputSeries.getSeriesInstanceUid();
        return search.modelsByUid.get(seriesUid);
    }
}
