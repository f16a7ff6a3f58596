/*
 * Maps a DataModel to the value of its StudyInstanceUID property; input that is not a DataModel
 * fails the cast.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Transformer;

final class StudyUidTransformer implements Transformer
{
    @Override
	public Object transform (Object input)
    {
	    return ((DataModel) input).getProperty (DicomAttribute.StudyInstanceUID);
    }
}
