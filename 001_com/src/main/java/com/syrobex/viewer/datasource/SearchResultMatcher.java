/*
 * Decides whether a search result and a database row disagree on series attributes, returning true
 * as soon as one differs and logging the differing pair through logAttributeDifference.
 * matchesSearch first compares the date attributes by object equality, then the string attributes
 * with per-attribute normalisation. Any attribute that is missing or blank on either side is
 * skipped rather than counted as a difference.
 */
package com.syrobex.viewer.datasource;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.lib.logging.DebugManager;

/**
 * Compares search results with database results to decide whether
 * the file has to be present because of differing attribute values.
 */
public class SearchResultMatcher
{
    public static final Function SEARCH_TO_RESULT = new SearchResultFunction ();

    /**
     * Character class of comma, space and caret; every such character is stripped from formatted
     * patient names before comparing, so DOE^JOHN and DOE JOHN compare equal.
     */
    private static final String NAME_SEPARATOR_PATTERN = "[\\, \\^]";
    /**
     * Matches from the first dot to the end, so 101500.123 becomes 101500 and fractional seconds
     * are ignored.
     */
    private static final String DOT_SUFFIX_PATTERN = "\\..*";

    /**
	 * Tests whether the search result differs from the database result
	 * in any of the compared attributes.
	 * 
	 * @param searchResult
	 *            The model from the search.
	 * @param dbResult
	 *            The model from the database.
	 */
	public static boolean matchesSearch (DataModel searchResult, DataModel dbResult)
	{
		DicomAttribute [] attributes =
			{ DicomAttribute.PatientID, DicomAttribute.PatientName, DicomAttribute.AccessionNumber,
			  DicomAttribute.Modality, DicomAttribute.SeriesDescription, DicomAttribute.SeriesTime };
		DicomAttribute [] dateAttributes =
			{ DicomAttribute.SeriesDate };
	
		// Dates are compared as raw property objects with equals, without trimming or case
		// folding; a null on either side counts as no difference.
		for (int i = 0; i < dateAttributes.length; i++)
		{
			if (differsByAttribute (dateAttributes [i], searchResult, dbResult))
				return true;
		}
	
		for (int i = 0; i < attributes.length; i++)
		{
			if (matchesAttribute (attributes [i], searchResult, dbResult))
				return true;
		}
	
		return false;
	}

	public static boolean matchesSeriesCount (DataModel a, DataModel b)
	{
		// True only when both image counts are present and unequal by equals.
		return differsByAttribute (DicomAttribute.NumberOfSeriesRelatedImages, a, b);
	}

    private static boolean bothNonNull (Object a, Object b)
    {
		return a != null && b != null;
    }

    private static boolean bothNonBlank (String a, String b)
    {
		return !StringCheck.isStringBlank (a) && !StringCheck.isStringBlank (b);
    }

    private static boolean matchesAttribute (DicomAttribute attribute, DataModel a, DataModel b)
    {
		String va = (String) a.getProperty (attribute);
		String vb = (String) b.getProperty (attribute);
	
		// A blank or null value on either side means the attribute is not compared and yields
		// false.
		if (!bothNonBlank (va, vb))
			return false;
	
		if (DicomAttribute.PatientName.equals (attribute))
			return patientNameMatches (va, vb);
	
		if (DicomAttribute.StudyTime.equals (attribute) || DicomAttribute.SeriesTime.equals (attribute))
			return differsForAttribute (attribute, va, vb);
	
		if (differs (va, vb))
			return logAttributeDifference (attribute, va, vb);
	
		return false;
    }

    private static boolean patientNameMatches (String va, String vb)
    {
		String formattedPatientName = DicomTagFormatterUtilities.formatPatientName (va);
		if (!formattedPatientName.replaceAll (NAME_SEPARATOR_PATTERN, "")
								 .equalsIgnoreCase (DicomTagFormatterUtilities.formatPatientName (vb).replaceAll (NAME_SEPARATOR_PATTERN, "")))
			return logAttributeDifference (DicomAttribute.PatientName, va, vb);
	
		return false;
    }

    private static boolean differsForAttribute (DicomAttribute attribute, String va, String vb)
    {
		// Time values are cut at the first dot before the trimmed, case-insensitive compare, so
		// 101500.5 against 101500 gives false.
		if (differs (va.replaceAll (DOT_SUFFIX_PATTERN, ""), vb.replaceAll (DOT_SUFFIX_PATTERN, "")))
			return logAttributeDifference (attribute, va, vb);
	
		return false;
    }

    private static boolean differs (String va, String vb)
    {
		// Trims both values and ignores case, so " ct" and "CT" are equal; both arguments must be
		// non-null.
		return va.trim ().compareToIgnoreCase (vb.trim ()) != 0;
    }

    private static boolean differsByAttribute (DicomAttribute attribute, DataModel a, DataModel b)
    {
		Object va = a.getProperty (attribute);
		Object vb = b.getProperty (attribute);
	
		if (!bothNonNull (va, vb))
			return false;
	
		if (!va.equals (vb))
			return logAttributeDifference (attribute, va, vb);
	
		return false;
    }

    /**
	 * Logs the differing values of the attribute.
	 * 
	 * @param attribute
	 * @param va
	 * @param vb
	 * @return always true
	 */
    private static boolean logAttributeDifference (DicomAttribute attribute, Object va, Object vb)
    {
		String msg =
			"We are asking the file to be present because of a different value for dicom attribute "
			+ attribute.getName () + ". " + "Value from search = \"" + va + "\" while value from database is \"" + vb + "\".";
	
		DebugManager.getDefault().printTrace (msg);
	
		return true;
    }
}
