/*
 * Adapts a DataModel to the series header interface by looking up each requested DICOM tag as a
 * DicomAttribute property of the model.
 */
package MelvaVo;

import DateUtilities.DateHelper;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DDict;
import com.archimed.dicom.Person;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.SeriesType;
import com.syrobex.viewer.intelepacs.PatientSeriesDataModel;

import java.util.Date;

import Viewer.Util.Log;

public class DataModelDataSet extends MinimalSeriesHeader
{
	private DataModel model;
	
	public DataModelDataSet(DataModel model)
	{
		this.model = model;
	}
	public DataModel getModel()
	{
		return model;
	}
	
	/**
	 * Returns null when the tag cannot be split into group and element, has no known attribute, or
	 * has no value in the model; tagDepth is not used.
	 */
	@Override
	public Object getElementValue(int tagDepth, int tag)
	{
		int g;
		int e;
		try
		{
			g = DDict.getGroup(tag);
			e = DDict.getElement(tag);
		}
		catch (Exception exc)
		{
			Log.exception("Failed to obtain (group,element) pair from tag " + tag, exc);
			return null;
		}
		
		DicomAttribute a = DicomAttribute.getInstance(g, e);
		if (a == null)
		{
			return null;
		}
		
		Object val = model.getProperty(a);
		if (val == null)
		{
			return null;
		}
		// Convert person names and dates to their DICOM types
		if (a.getVR().equals("PN"))
		{
			return new Person((String) val);
		}
		
		if (a.getValueClass() == Date.class)
		{
			return new DDate(DateHelper.getDicomDateString((Date) val));
		}
		
		return val;
	}
	
	@Override
	public int getNumberOfImages()
	{
		return getElementValueInt(458, 1);
	}
	
	@Override
	public SeriesType getSeriesType()
	{
		// The series type comes from the model's series type property, passed with this header to
		// resolveSeriesType.
		return resolveSeriesType(this, (String) model.getProperty(PatientSeriesDataModel.SeriesTypeProperty));
	}
}
