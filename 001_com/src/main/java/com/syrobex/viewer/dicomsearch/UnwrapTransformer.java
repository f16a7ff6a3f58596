/*
 * Returns the DataModel a contextual wrapper holds; unwrapped input makes StudySeriesIndex.unwrap
 * throw IllegalStateException.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Transformer;

final class UnwrapTransformer implements Transformer
{
	public Object transform(Object arg0)
	{
	    return StudySeriesIndex.unwrap((DataModel) arg0);
	}
}
