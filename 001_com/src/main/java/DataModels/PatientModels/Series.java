/*
 * Holds one series' attributes as plain fields with getters and setters, and describes them to the
 * data-model framework through the Property constants. PROPERTIES lists all seven constants, and
 * every instance returns that same list from getProperties. getUidList pulls the instance UIDs out
 * of a collection of series.
 */
package DataModels.PatientModels;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A series as the server describes one. Property names the attributes that searches and result
 * tables use.
 */
public class Series extends AbstractDataModel
{
	/**
	 * The searchable and displayable attributes of a series.
	 */
	public static final class Property
	{
		/**
		 * Each constant gives the value's class, a name spelled like the matching getter, and a
		 * shorter display text such as "Series UID".
		 */
		public static final ModelProperty SeriesInstanceUid = new ModelProperty(String.class, "SeriesInstanceUid",
				"Series UID");
		public static final ModelProperty StudyInstanceUid = new ModelProperty(String.class, "StudyInstanceUid",
				"Study UID");
		public static final ModelProperty SeriesDateTime = new ModelProperty(Date.class, "SeriesDateTime", "Date");
		public static final ModelProperty Modality = new ModelProperty(String.class, "Modality", "Modality");
		/**
		 * The series number is kept as text, not as a number.
		 */
		public static final ModelProperty SeriesNumber = new ModelProperty(String.class, "SeriesNumber", "Number");
		public static final ModelProperty NumberOfImages = new ModelProperty(Integer.class, "NumberOfImages", "Images");
		public static final ModelProperty SeriesDescription = new ModelProperty(String.class, "SeriesDescription",
				"Description");

		private Property()
		{
		}
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the array. Add and remove throw
	 * UnsupportedOperationException, while set would change the list that every series returns.
	 */
	private static final List PROPERTIES = Arrays.asList(new ModelProperty[] {Property.SeriesInstanceUid,
			Property.StudyInstanceUid, Property.SeriesDateTime, Property.Modality, Property.SeriesNumber,
			Property.NumberOfImages, Property.SeriesDescription});

	private String mSeriesInstanceUid;
	private String mStudyInstanceUid;
	private Date mSeriesDateTime;
	private String mModality;
	private String mSeriesNumber;
	/**
	 * An Integer, so the count can be null until it is set.
	 */
	private Integer mNumberOfImages;
	private String mSeriesDescription;

	/**
	 * Returns the instance UIDs of the series, in order.
	 */
	public static List getUidList(Collection series)
	{
		// The result keeps the collection's iteration order and size. A series without a UID adds
		// null, an empty collection gives an empty list, and any element that is not a Series
		// throws a ClassCastException.
		List uids = new ArrayList();
		for (Iterator i = series.iterator(); i.hasNext();)
		{
			uids.add(((Series) i.next()).getSeriesInstanceUid());
		}
		return uids;
	}

	public Collection getProperties()
	{
		return PROPERTIES;
	}

	public String getSeriesInstanceUid()
	{
		return mSeriesInstanceUid;
	}

	public void setSeriesInstanceUid(String seriesInstanceUid)
	{
		mSeriesInstanceUid = seriesInstanceUid;
	}

	public String getStudyInstanceUid()
	{
		return mStudyInstanceUid;
	}

	public void setStudyInstanceUid(String studyInstanceUid)
	{
		mStudyInstanceUid = studyInstanceUid;
	}

	public Date getSeriesDateTime()
	{
		return mSeriesDateTime;
	}

	/**
	 * The Date is stored, not copied, so a later change to the caller's Date also changes this
	 * series.
	 */
	public void setSeriesDateTime(Date seriesDateTime)
	{
		mSeriesDateTime = seriesDateTime;
	}

	public String getModality()
	{
		return mModality;
	}

	public void setModality(String modality)
	{
		mModality = modality;
	}

	public String getSeriesNumber()
	{
		return mSeriesNumber;
	}

	public void setSeriesNumber(String seriesNumber)
	{
		mSeriesNumber = seriesNumber;
	}

	public Integer getNumberOfImages()
	{
		return mNumberOfImages;
	}

	public void setNumberOfImages(Integer numberOfImages)
	{
		mNumberOfImages = numberOfImages;
	}

	public String getSeriesDescription()
	{
		return mSeriesDescription;
	}

	public void setSeriesDescription(String seriesDescription)
	{
		mSeriesDescription = seriesDescription;
	}
}
