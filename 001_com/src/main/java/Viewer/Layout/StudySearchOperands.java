/*
 * Answers attribute lookups for a search expression about one series: study modality, protocol,
 * dataset index, series description and study description. Every attribute and value is reported
 * as supported, and values pass through unchanged. Only lookupAttribute maps names to data; it
 * logs and returns null for empty or unknown names.
 */
package Viewer.Layout;

import DataModels.SearchFramework.OperandLookup;

import MelvaVo.Series2;

import StringUtilities.StringCheck;

import Viewer.Util.Log;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.archimed.dicom.DDict;

public class StudySearchOperands
	implements OperandLookup
{
	public static final String STUDY_MODALITY_ATTRIBUTE = "StudyModality";
	public static final String STUDY_DESCRIPTION_ATTRIBUTE =
		DDict.getDescription(95);
	public static final String PROTOCOL_ATTRIBUTE =
		DDict.getDescription(81);
	public static final String SERIES_NUMBER_ATTRIBUTE =
		DDict.getDescription(97);
	public static final String DATASET_INDEX_ATTRIBUTE = "DatasetIndex";
	private final LogicalModality modality;
	private final int datasetIndex;
	private final Series2 dataset;

	public StudySearchOperands(LogicalModality _modality, int _datasetIndex, Series2 _dataset)
	{
		modality = _modality;
		datasetIndex = _datasetIndex;
		dataset = _dataset;
	}

	@Override
	public boolean isSupportedAttribute(String name)
	{
		return true;
	}

	@Override
	public boolean isSupportedValue(String name, String value)
	{
		return true;
	}

	@Override
	public String lookupValue(String name, String value)
	{
		return value;
	}

	@Override
	public String lookupAttribute(String name, Object exprSpec)
	{
		// Empty names are rejected first and logged, and the caller gets null.
		if (StringCheck.isStringEmpty(name))
		{
			Log.error("term uses empty attribute name");
			return null;
		}
		else if (name.equals(STUDY_MODALITY_ATTRIBUTE))
		{
			return modality.getKey();
		}
		else if (name.equals(PROTOCOL_ATTRIBUTE))
		{
			// The protocol name is the key of the logical modality that the registry gives for the
			// series' DICOM modality.
			return lookupProtocolName(dataset);
		}
		else if (name.equals(DATASET_INDEX_ATTRIBUTE))
		{
			// The index is returned as a decimal string; for example, 3 becomes "3".
			return String.valueOf(datasetIndex);
		}
		else if (name.equals(DDict.getDescription(97)))
		{
			return dataset.getDescription();
		}
		else if (name.equals(DDict.getDescription(95)))
		{
			return dataset.getStudy().getDescription();
		}
		else
		{
			Log.error("Unrecognized attribute name " + name);
			return null;
		}
	}

	private static String lookupProtocolName(Series2 ds)
	{
		// Assumes the registry has a logical modality for the series' DICOM modality.
		return LogicalModalityRegistry.getInstance().getByDicomModality(ds.getModality()).getKey();
	}
}
