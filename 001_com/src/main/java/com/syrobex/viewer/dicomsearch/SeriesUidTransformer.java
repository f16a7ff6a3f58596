/*
 * Serves as the grouping key when the series models of studies are grouped into one list per
 * SeriesInstanceUID before deletion.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Transformer;

/**
 * Extracts the SeriesInstanceUID of a DataModel.
 */
final class SeriesUidTransformer implements Transformer
{
	@Override
	public Object transform(Object o)
	{
		return ((DataModel)o).getProperty(DicomAttribute.SeriesInstanceUID);
	}
}
