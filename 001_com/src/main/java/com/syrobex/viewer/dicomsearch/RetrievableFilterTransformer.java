/*
 * Keeps a model only if it comes from a source other than the local one, and returns null
 * otherwise for the caller to drop.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Transformer;

final class RetrievableFilterTransformer implements Transformer
{
	public Object transform( Object input )
	{
		final DataModel dataModel = (DataModel) input;
		if ( RelatedSeriesMenus.isOtherDataSource( dataModel ) )
			return input;
		return null;
	}
}
