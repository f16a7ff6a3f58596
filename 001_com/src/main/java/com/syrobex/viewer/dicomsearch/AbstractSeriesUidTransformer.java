/*
 * Maps an AbstractSeries to its series instance UID for Commons Collections transforms; input of
 * any other type fails the cast.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.datasource.AbstractSeries;

import org.apache.commons.collections.Transformer;

final class AbstractSeriesUidTransformer
        implements
            Transformer
{
    public Object transform(Object object)
    {
        AbstractSeries series = (AbstractSeries) object;
        return series.getSeriesInstanceUid();
    }
}
