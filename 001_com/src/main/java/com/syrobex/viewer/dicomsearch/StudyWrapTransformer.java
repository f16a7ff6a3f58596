/*
 * Wraps each DataModel as a study-keyed contextual model for StudySeriesIndex.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Transformer;

final class StudyWrapTransformer implements Transformer
{
	public Object transform(Object arg0)
	{
		return StudySeriesIndex.wrapAsStudy((DataModel) arg0);
	}
}
