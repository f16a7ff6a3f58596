/*
 * Maps a DataModel to the DataSource stored under its dataSourceProperty.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Transformer;

final class DataSourceTransformer implements Transformer
{
    @Override
    public Object transform (Object input)
    {
	    return ((DataModel) input).getProperty (DataSource.dataSourceProperty);
    }
}
