/*
 * Builds the export configuration for reports from the ReportViewerExport section of a control
 * file. A null control file, or one lacking that section, yields a fresh ExportConfiguration with
 * its own defaults. Otherwise each value is read on its own: margins, flags, title, exporter ID,
 * the two header column field lists with their labels, and the prominent field. A missing or
 * unreadable margin, flag or string falls back to the default written here without stopping the
 * rest. Field lists and labels are pipe-separated, and labels pair with fields by position.
 */
package MelvaVo;

import DrariNix.Export.ExportConfiguration;
import DrariNix.Export.ExportConfiguration.HeaderColumnType;
import DrariNix.Export.ExportConfiguration.HeaderFieldType;
import DrariNix.Export.ExportConfiguration.InvalidHeaderFieldTypeException;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportExportConfigReader
{
	private static final String LEFT_MARGIN_KEY = "leftMargin";
	private static final String RIGHT_MARGIN_KEY = "rightMargin";
	private static final String TOP_MARGIN_KEY = "topMargin";
	private static final String BOTTOM_MARGIN_KEY = "bottomMargin";
	private static final String FOOTER_MARGIN_KEY = "footerMargin";
	private static final String INCLUDE_LOGO_KEY = "includeLogo";
	private static final String INCLUDE_HEADER_KEY = "includeHeader";
	private static final String REPEAT_HEADER_KEY = "repeatHeader";
	private static final String REPORT_TITLE_KEY = "reportTitle";
	private static final String INCLUDE_HEADER_SEPARATOR_KEY = "includeHeaderSeparator";
	private static final String PROMINENT_FIELD_KEY = "prominentField";
	private static final String COLUMN1_LABEL_LIST_KEY = "column1LabelList";
	private static final String COLUMN2_LABEL_LIST_KEY = "column2LabelList";
	private static final String COLUMN1_FIELD_LIST_KEY = "column1FieldList";
	private static final String COLUMN2_FIELD_LIST_KEY = "column2FieldList";
	private static final String EXPORTER_ID_KEY = "exporterId";

	private static final ReportExportConfigReader INSTANCE = new ReportExportConfigReader();
	private static final String SECTION_NAME = "ReportViewerExport";

	private ReportExportConfigReader()
	{
		// private CONSTRUCTOR
	}

	public static ReportExportConfigReader getInstance()
	{
		return INSTANCE;
	}

	public ExportConfiguration readConfiguration(ControlFile controlFile)
	{
		ExportConfiguration exportConfiguration = new ExportConfiguration();

		if(controlFile == null)
		{
			return exportConfiguration;
		}

		try
		{
			// Throws ControlFileException when the section is missing. The catch then skips every
			// setter, so all values keep ExportConfiguration's own defaults rather than the ones
			// written below.
			controlFile.requireSection(SECTION_NAME);

			// Each default here applies only to its own key, when that key is missing or its value
			// is invalid.
			exportConfiguration.setLeftMargin(getFloatValue(controlFile, LEFT_MARGIN_KEY, 0.5f));
			exportConfiguration.setRightMargin(getFloatValue(controlFile, RIGHT_MARGIN_KEY, 0.25f));
			exportConfiguration.setTopMargin(getFloatValue(controlFile, TOP_MARGIN_KEY, 0.5f));
			exportConfiguration.setBottomMargin(getFloatValue(controlFile, BOTTOM_MARGIN_KEY, 0.5f));
			exportConfiguration.setFooterMargin(getFloatValue(controlFile, FOOTER_MARGIN_KEY, 0.25f));

			exportConfiguration.setIncludeLogo(getBooleanValue(controlFile, INCLUDE_LOGO_KEY, true));
			exportConfiguration.setIncludeHeader(getBooleanValue(controlFile, INCLUDE_HEADER_KEY, true));
			exportConfiguration.setIncludeLineSeparator(getBooleanValue(controlFile, INCLUDE_HEADER_SEPARATOR_KEY, false));
			exportConfiguration.setRepeatHeader(getBooleanValue(controlFile, REPEAT_HEADER_KEY, true));
			exportConfiguration.setReportTitle(getStringValue(controlFile, REPORT_TITLE_KEY, ""));

			// The raw value is read without a blank check. Only an absent key (null) brings the
			// default fields; a present but empty value gives an empty list.
			List columns1FieldList = parseColumn1Fields(controlFile.GetStringValue(SECTION_NAME, COLUMN1_FIELD_LIST_KEY));
			exportConfiguration.setHeaderFields(columns1FieldList, HeaderColumnType.FIRST_COLUMN);

			List columns2FieldList = parseColumn2Fields(controlFile.GetStringValue(SECTION_NAME, COLUMN2_FIELD_LIST_KEY));
			exportConfiguration.setHeaderFields(columns2FieldList, HeaderColumnType.SECOND_COLUMN);

			// Labels pair by position with the fields that parsed successfully, not with the raw
			// field text.
			Map fieldLabels =  parseFieldLabels(getStringValue(controlFile, COLUMN1_LABEL_LIST_KEY, ""), columns1FieldList);
			exportConfiguration.setHeaderFieldLabels(fieldLabels);

			// Column 2 labels pair with column 2's own list, starting again at position 0.
			fieldLabels =  parseFieldLabels(getStringValue(controlFile, COLUMN2_LABEL_LIST_KEY, ""), columns2FieldList);
			exportConfiguration.setHeaderFieldLabels(fieldLabels);

			exportConfiguration.setExporterId(getStringValue(controlFile, EXPORTER_ID_KEY, "LocalExporter"));

			// The null default means an absent or blank prominentField leaves the configuration's
			// prominent field untouched. An unrecognized name falls back to
			// DEFAULT_PROMINENT_FIELD.
			String processedProminentField = getStringValue(controlFile, PROMINENT_FIELD_KEY, null);
			if(processedProminentField != null)
			{
				HeaderFieldType definedProminentField = parseFieldType(processedProminentField);
				if(definedProminentField == null)
				{
					Log.warning("Using default prominent field since [" + processedProminentField +
							"] does not exist.");
					definedProminentField = ExportConfiguration.DEFAULT_PROMINENT_FIELD;
				}
				exportConfiguration.setProminentHeaderField(definedProminentField);
			}
		}
		catch(ControlFileException e)
		{
			Log.warning("Unable to find section [" + SECTION_NAME + "]. Using default values for exported reports.");
			Log.debug("Error details: " + e.toString());
		}

		return exportConfiguration;
	}

	/**
	 * Null means the key is absent; the default column 1 fields are then returned as a fixed-size
	 * list from Arrays.asList.
	 */
	private List parseColumn1Fields(String columnFields)
	{
		if(columnFields == null)
		{
			Log.warning("[" + COLUMN1_FIELD_LIST_KEY + "] not defined in [" + SECTION_NAME +
					"] section." +
			"Using using default fields for column 1.");

			return Arrays.asList(ExportConfiguration.DEFAULT_COLUMN_1_FIELDS);
		}
		else
		{
			return parseFieldTypes(columnFields);
		}
	}

	private List parseColumn2Fields(String columnFields)
	{
		if(columnFields == null)
		{
			Log.warning("[" + COLUMN2_FIELD_LIST_KEY + "] not defined in [" + SECTION_NAME +
					"] section." +
			"Using using default fields for column 2");

			return Arrays.asList(ExportConfiguration.DEFAULT_COLUMN_2_FIELDS);
		}
		else
		{
			return parseFieldTypes(columnFields);
		}
	}

	private List parseFieldTypes(String value)
	{
		List list = new ArrayList();
		// The pipe is escaped because split takes a regex. Trailing empty entries are removed by
		// split, and entries HeaderFieldType does not recognize are dropped with a warning.
		String fieldValues[] = value.split("\\|");

		// An empty string splits into one empty element, which is treated as "no fields" and
		// answered with the immutable EMPTY_LIST.
		if(fieldValues.length == 1 && fieldValues[0].length() == 0)
		{
			return Collections.EMPTY_LIST;
		}

		for(int i = 0; i < fieldValues.length; i++)
		{
			HeaderFieldType headerFieldType = parseFieldType(fieldValues[i].trim());
			if(headerFieldType != null)
			{
				list.add(headerFieldType);
			}
		}

		return list;
	}

	private Map parseFieldLabels(String fieldLabels, List fieldList)
	{
		Map map = new HashMap();

		// For example, "Name||Date" with fields [F1, F2, F3] maps F1 to Name and F3 to Date. Blank
		// labels are skipped, and labels beyond the field list are ignored.
		String labels[] = fieldLabels.split("\\|");

		for(int i = 0; i < labels.length; i++)
		{
			String label = labels[i].trim();

			if(label.equals("") == false)
			{
				if(i < fieldList.size())
				{
					map.put(fieldList.get(i), label);
				}
			}
		}

		return map;
	}

	/**
	 * Returns null both for null input and for an unrecognized name; only the latter logs a
	 * warning.
	 */
	private static HeaderFieldType parseFieldType(String value)
	{
		if(value == null)
		{
			return null;
		}

		HeaderFieldType type;

		try
		{
			type = HeaderFieldType.getInstance(value);
		}
		catch(InvalidHeaderFieldTypeException ex)
		{
			Log.warning("Error parsing report export configuration: ignoring [" + value + "] header field");
			type = null;
		}

		return type;
	}

	private float getFloatValue(ControlFile controlFile, String key, float defaultValue)
	{
		float value;
		try
		{
			// The double read from the file is narrowed to float.
			value = (float) controlFile.requireDouble(SECTION_NAME, key);
		}
		catch(ControlFileException e)
		{
			value = defaultValue;
			Log.warning("Missing or invalid float value found for key " +  key + " in [" +
					SECTION_NAME + "] (using default value: " + value + ")");
		}

		return value;
	}

	private boolean getBooleanValue(ControlFile controlFile, String key, boolean defaultBooleanValue)
	{
		boolean booleanValue;

		try
		{
			booleanValue = controlFile.requireBoolean(SECTION_NAME, key);
		}
		catch(ControlFileException e)
		{
			booleanValue = defaultBooleanValue;
			Log.warning("Missing or invalid boolean value found for key " +  key + " in [" +
					SECTION_NAME + "] (using default value: " + defaultBooleanValue + ")");
		}

		return booleanValue;
	}

	/**
	 * Blank values, not only missing ones, are replaced by the default; unlike the float and
	 * boolean getters, this logs nothing.
	 */
	private String getStringValue(ControlFile controlFile, String key, String defaultStringValue)
	{
		String value = controlFile.GetStringValue(SECTION_NAME, key);

		if(StringCheck.isStringBlank(value))
		{
			value = defaultStringValue;
		}

		return value;
	}

}
