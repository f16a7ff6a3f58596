/*
 * Maps a DataModel to itself when its data source has settings, and otherwise to null, so that
 * models whose source has no settings can be filtered out.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Transformer;

final class NonNullSourceTransformer implements Transformer
{
    @Override
	public Object transform (Object input)
    {
		DataSource dataSource = (DataSource) ((DataModel) input).getProperty (DataSource.dataSourceProperty);
	    return dataSource.getSettings () == null ? null : input;
    }
}
