/*
 * Wraps each DataModel as a series-keyed contextual model for StudySeriesIndex.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Transformer;

final class SeriesWrapTransformer implements Transformer
{
	public Object transform(Object arg0)
	{
	    return StudySeriesIndex.wrapAsSeries((DataModel)arg0);
	}
}
