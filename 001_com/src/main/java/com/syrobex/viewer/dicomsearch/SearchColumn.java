/*
 * Defines the columns of the study and series result tables. Each SearchColumn pairs a
 * ColumnDescription (header property and width) with an optional ValueExtractor that computes the
 * cell value from a DataModel. getStudyColumns and getSeriesColumns each build a fixed ten-column
 * list. Many headers are resolved first from the search-form settings in system preferences,
 * through the short labels in ATTRIBUTE_LABELS, then from the built-in properties in
 * ATTRIBUTE_PROPERTIES, and finally from the DICOM attribute itself. fetchValue fills cells by
 * running the extractor, or by reading the column's own property when there is none.
 */
package com.syrobex.viewer.dicomsearch;

import DataStructures.CollectionUtilities;

import GuiUtilities.Table.ColumnDescription;
import GuiUtilities.Util.MissingPreferenceException;

import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.patientsearch.lib.SearchConfiguration;
import com.syrobex.table.lib.TableColumnProperties;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

public class SearchColumn {

	/**
	 * These labels are keys into the configuration's display field maps. Both modality attributes
	 * share "Mod", but study and series columns look the label up in different maps.
	 */
	private static final ImmutableMap ATTRIBUTE_LABELS = CollectionUtilities.immutableMap(
			DicomAttribute.PatientID, "PatID",
			DicomAttribute.PatientName, "PName",
			DicomAttribute.AccessionNumber, "AccNum",
			DicomAttribute.StudyDate, "StuDate",
			DicomAttribute.ModalitiesInStudy, "Mod",
			DicomAttribute.NumberOfStudyRelatedSeries, "Ser%",
			DicomAttribute.StudyDescription, "StuDes",
			DicomAttribute.SeriesDate, "SerDate",
			DicomAttribute.Modality, "Mod",
			DicomAttribute.SeriesNumber, "SerNum",
			DicomAttribute.SeriesDescription, "SerDes",
			DicomAttribute.NumberOfSeriesRelatedImages, "Image%");

	/**
	 * Its column key is the header property and, for columns without an extractor, also the
	 * property read from the model.
	 */
	private final ColumnDescription columnDescription;

	/**
	 * Null for columns whose value is read straight from the model under the column key;
	 * DicomSearchUtils.filterFetchableColumns drops such columns.
	 */
	private final ValueExtractor fetcher;

	public SearchColumn(final int width, final ModelProperty property, final ValueExtractor fetcher) {
		this.fetcher = fetcher;
		columnDescription = new ColumnDescription(property, width);
	}

	/**
	 * The argument order differs from the other constructors: the value comes from fetchProperty
	 * and the header from columnProperty. This lets a configured label head a plain DICOM
	 * attribute value, as in the PatientID column.
	 */
	public SearchColumn(final int width, final ModelProperty fetchProperty, final ModelProperty columnProperty) {
		this(width, columnProperty, new PropertyValueExtractor(fetchProperty));
	}

	/**
	 * The cast selects the ValueExtractor constructor; a bare null would match both three-argument
	 * constructors and fail to compile as ambiguous.
	 */
	public SearchColumn(final int width, final ModelProperty columnProperty) {
		this(width, columnProperty, (ValueExtractor) null);
	}

	public boolean hasFetcher() {
		return fetcher != null;
	}

	public ModelProperty getModelProperty() {
		return columnDescription.getColumnKey();
	}

	/**
	 * Without an extractor, the model is read under the column key. For example, the LOCATION
	 * column shows whatever TransferStatus the model holds under LOCATION, and null when none was
	 * put there.
	 */
	public Object fetchValue(final DataModel model) {
		if (!hasFetcher()) {
			return model.getProperty(columnDescription.getColumnKey());
		}

		return fetcher.extract(model);
	}

	public ColumnDescription getColumnDescription() {
		return columnDescription;
	}

	/**
	 * Built-in header properties that resolveProperty falls back on when the preferences give no
	 * label.
	 */
	private static final ModelProperty PATIENT_NAME = new ModelProperty(String.class, "Patient Name", "Patient Name");

	private static final ModelProperty ACCESSION_NUMBER = new ModelProperty(String.class, "Acc. No.", "Acc. No.");

	private static final ModelProperty MODALITY = new ModelProperty(String.class, "Mod", "Mod");

	private static final ModelProperty SERIES = new ModelProperty(String.class, "Series", "Series");

	private static final ModelProperty SERIES_NUMBER = new ModelProperty(String.class, "Series#", "Series#");

	private static final ModelProperty IMAGES = new ModelProperty(String.class, "Images", "Images");

	private static final ModelProperty STUDY_DATE = new ModelProperty(Date.class, "Study Date", "Study Date");

	private static final ModelProperty SERIES_DATE = new ModelProperty(Date.class, "Series Date", "Series Date");

	private static final ModelProperty SOURCE = new ModelProperty(String.class, "Source", "Source");

	/**
	 * Public. Because the LOCATION column has no extractor, its cells show the value a model holds
	 * under this property.
	 */
	public static final ModelProperty LOCATION = new ModelProperty(TransferStatus.class, "Location", "Location");

	/**
	 * Filled once in the static block below and only read afterwards. Both modality attributes map
	 * to MODALITY, so study and series tables share one fallback header.
	 */
	private static final Hashtable ATTRIBUTE_PROPERTIES = new Hashtable();

	static {
		ATTRIBUTE_PROPERTIES.put(DicomAttribute.PatientName, PATIENT_NAME);
		ATTRIBUTE_PROPERTIES.put(DicomAttribute.AccessionNumber, ACCESSION_NUMBER);
		ATTRIBUTE_PROPERTIES.put(DicomAttribute.ModalitiesInStudy, MODALITY);
		ATTRIBUTE_PROPERTIES.put(DicomAttribute.Modality, MODALITY);
		ATTRIBUTE_PROPERTIES.put(DicomAttribute.NumberOfStudyRelatedSeries, SERIES);
		ATTRIBUTE_PROPERTIES.put(DicomAttribute.SeriesNumber, SERIES_NUMBER);
		ATTRIBUTE_PROPERTIES.put(DicomAttribute.NumberOfSeriesRelatedImages, IMAGES);
		ATTRIBUTE_PROPERTIES.put(DicomAttribute.StudyDate, STUDY_DATE);
		ATTRIBUTE_PROPERTIES.put(DicomAttribute.SeriesDate, SERIES_DATE);
	}

	/**
	 * These extractors have no fields, so one instance of each is shared by every column in both
	 * lists.
	 */
	private static final ValueExtractor PATIENT_NAME_FETCHER = new PatientNameValueFetcher();

	private static final ValueExtractor SOURCE_FETCHER = new DataSourceValueFetcher();

	private static final ValueExtractor MODALITIES_FETCHER = new ModalitiesValueFetcher();

	/**
	 * Returns a new DicomDateZoneExtractor over the given date and time attributes on each call,
	 * so each column list gets its own.
	 */
	public static ValueExtractor createJoinedFetcher(final ModelProperty dateProperty,
			final ModelProperty timeProperty) {
		return new DicomDateZoneExtractor(dateProperty, timeProperty);
	}

	public static ValueExtractor createPropertyFetcher(final ModelProperty dateProperty) {
		return new DicomDateExtractor(dateProperty);
	}

	/**
	 * Each call builds new columns and re-reads the preferences once for each getStudyProperty
	 * call, so label changes apply to lists built later. Entries given an attribute followed by a
	 * resolved property use the fetch-then-header constructor. LOCATION has no extractor, so
	 * filterFetchableColumns leaves it out.
	 */
	public static List getStudyColumns() {
		final ValueExtractor studyDateExtractor = createJoinedFetcher(DicomAttribute.StudyDate,
				DicomAttribute.StudyTime);
		final ValueExtractor patientBirthDateExtractor = createPropertyFetcher(DicomAttribute.PatientBirthDate);

		return CollectionUtilities.finalList(new SearchColumn[] {
				new SearchColumn(35, LOCATION),
				new SearchColumn(200, getStudyProperty(DicomAttribute.PatientName), PATIENT_NAME_FETCHER),
				new SearchColumn(100, DicomAttribute.PatientBirthDate, patientBirthDateExtractor),
				new SearchColumn(100, DicomAttribute.PatientID, getStudyProperty(DicomAttribute.PatientID)),
				new SearchColumn(100, DicomAttribute.AccessionNumber, getStudyProperty(DicomAttribute.AccessionNumber)),
				new SearchColumn(100, getStudyProperty(DicomAttribute.StudyDate), studyDateExtractor),
				new SearchColumn(35, getStudyProperty(DicomAttribute.ModalitiesInStudy), MODALITIES_FETCHER),
				new SearchColumn(35, DicomAttribute.NumberOfStudyRelatedSeries, getStudyProperty(
						DicomAttribute.NumberOfStudyRelatedSeries)),
				new SearchColumn(200, DicomAttribute.StudyDescription, getStudyProperty(DicomAttribute.StudyDescription)),
				new SearchColumn(125, SOURCE, SOURCE_FETCHER), });
	}

	/**
	 * Same layout as getStudyColumns at series level. The series date and time replace the study
	 * date and time, and modality, series number and image count take the places of accession
	 * number, modalities and series count.
	 */
	public static List getSeriesColumns() {
		final ValueExtractor seriesDateExtractor = createJoinedFetcher(DicomAttribute.SeriesDate,
				DicomAttribute.SeriesTime);
		final ValueExtractor patientBirthDateExtractor = createPropertyFetcher(DicomAttribute.PatientBirthDate);

		return CollectionUtilities.finalList(new SearchColumn[] {
				new SearchColumn(35, LOCATION),
				new SearchColumn(200, getSeriesProperty(DicomAttribute.PatientName), PATIENT_NAME_FETCHER),
				new SearchColumn(100, DicomAttribute.PatientBirthDate, patientBirthDateExtractor),
				new SearchColumn(100, DicomAttribute.PatientID, getSeriesProperty(DicomAttribute.PatientID)),
				new SearchColumn(100, getSeriesProperty(DicomAttribute.SeriesDate), seriesDateExtractor),
				new SearchColumn(35, DicomAttribute.Modality, getSeriesProperty(DicomAttribute.Modality)),
				new SearchColumn(35, DicomAttribute.SeriesNumber, getSeriesProperty(DicomAttribute.SeriesNumber)),
				new SearchColumn(35, DicomAttribute.NumberOfSeriesRelatedImages, getSeriesProperty(
						DicomAttribute.NumberOfSeriesRelatedImages)),
				new SearchColumn(200, DicomAttribute.SeriesDescription, getSeriesProperty(DicomAttribute.SeriesDescription)),
				new SearchColumn(125, SOURCE, SOURCE_FETCHER), });
	}

	private static ModelProperty getSeriesProperty(final DicomAttribute attribute) {
		return resolveProperty(attribute, false);
	}

	private static ModelProperty getStudyProperty(final DicomAttribute attribute) {
		return resolveProperty(attribute, true);
	}

	/**
	 * Chooses the header in three steps: configured label, then built-in property, then the
	 * attribute itself. For example, PatientID has no ATTRIBUTE_PROPERTIES entry, so without a
	 * configured label the attribute heads its own column.
	 */
	private static ModelProperty resolveProperty(final DicomAttribute attribute, final boolean study) {
		ModelProperty property = null;
		property = lookupLabeledProperty(attribute, study);

		if (property == null) {
			if (ATTRIBUTE_PROPERTIES.containsKey(attribute)) {
				property = (ModelProperty) ATTRIBUTE_PROPERTIES.get(attribute);
			} else {
				property = attribute;
			}
		}

		return property;
	}

	/**
	 * Builds a SearchConfiguration from the system search-form settings on every call, and the
	 * study flag picks the study or series display map. A configured field name becomes a new
	 * ModelProperty with the attribute's value class. Returns null when the attribute has no label
	 * or the map lacks it. It also returns null when any of the three caught exceptions occurs;
	 * these are only traced.
	 */
	private static ModelProperty lookupLabeledProperty(final DicomAttribute attribute, final boolean study) {
		ModelProperty property = null;
		try {
			final SystemPreferenceStore systemPrefs = SystemPreferenceStore.getInstance();
			final Map formSettings = systemPrefs.getSearchFormSettings();
			final SearchConfiguration config = new SearchConfiguration("en", formSettings);

			final Object label = ATTRIBUTE_LABELS.get(attribute);

			if (label != null) {
				TableColumnProperties columnProperties = null;
				if (study) {
					columnProperties = (TableColumnProperties) config.getStudyDisplayFieldMap().get(label);
				} else {
					columnProperties = (TableColumnProperties) config.getSeriesDisplayFieldMap().get(label);
				}
				if (columnProperties != null) {
					final String name = columnProperties.getFieldName();
					property = new ModelProperty(attribute.getValueClass(), name, name);
				}
			}

		} catch (final BackingStoreException e) {
			Log.trace("IntelePACS search configuration not found in SystemPreferences. Using default column labels.");
		} catch (final MissingPreferenceException e) {
			Log.trace("IntelePACS search configuration not found in SystemPreferences. Using default column labels.");
		} catch (final ControlFileException e) {
			Log.trace("IntelePACS column description for " + attribute.getDescription()
					+ " not found. Using default column label.");
		}
		return property;
	}
}// end class SearchColumn
