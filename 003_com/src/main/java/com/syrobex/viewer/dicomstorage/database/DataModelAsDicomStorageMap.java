/*
 * Flattens a DicomDataModel into a map of database column names to values, and derives the
 * series-level subset of such a map. createDicomStorageMap walks DicomStorageDataModel.PROPERTIES,
 * skipping the multi-valued attributes in DICOM_ATTRIBUTES_TO_IGNORE. It then adds one scalar
 * entry per key in SPECIFIC_DATABASE_KEYS. Every value goes through getDatabaseValue, which splits
 * lists by index, turns dates into ISO strings and returns null for anything that should not be
 * stored. extractSeriesMap and addPercentilesToDicomStorageMap then work on maps built this way;
 * all members are static and share no mutable state.
 */
package com.syrobex.viewer.dicomstorage.database;

import DateUtilities.DateUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.DicomUltrasoundRegionDataProvider;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.UltrasoundRegionDataProvider;
import com.syrobex.lib.logging.DebugManager;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DataModelAsDicomStorageMap
{
	public static final String SERIES_PATH_KEY = "SeriesPath";
	public static final String IMAGES_DIRECTORY_KEY = "ImagesDirectory";
	public static final String LAST_INSTANCE_RECEIVE_DATE_KEY = "LastInstanceReceiveDate";
	
	/**
	 * Series-level columns that extractSeriesMap copies from an image map by attribute name.
	 */
	private static final DicomAttribute []DICOM_SERIES_ATTRIBUTES = new DicomAttribute []{					
		DicomAttribute.BodyPartExamined,
		DicomAttribute.Laterality,
		DicomAttribute.Modality,
		DicomAttribute.PerformedProcedureStepStartDate,
		DicomAttribute.PerformedProcedureStepStartTime,
		DicomAttribute.ProtocolName,
		DicomAttribute.RequestedProcedureID,
		DicomAttribute.SeriesInstanceUID,
		DicomAttribute.StudyInstanceUID,
		DicomAttribute.SeriesNumber, 	
        DicomAttribute.SeriesDescription,
        DicomAttribute.SeriesDate,
        DicomAttribute.SeriesTime,
        DicomAttribute.ScheduledProcedureStepID,
        DicomAttribute.ViewPosition};
	/**
	 * Keys with no attribute of their own; getDatabaseValue resolves each one to a single
	 * component, e.g. ImagePositionPatientY is element 1 of a three-element list.
	 */
	private static final String [] SPECIFIC_DATABASE_KEYS =
		new String[]{
			"ImageRows",
			"ImageColumns",
			"PixelAspectRatioHorizontal",
			"PixelAspectRatioVertical",
			DicomAttribute.ImagePositionPatient.getName() + "X", 
			DicomAttribute.ImagePositionPatient.getName() + "Y", 
			DicomAttribute.ImagePositionPatient.getName() + "Z",
			DicomAttribute.ImageOrientationPatient.getName() + "RowX",
			DicomAttribute.ImageOrientationPatient.getName() + "RowY",
			DicomAttribute.ImageOrientationPatient.getName() + "RowZ",
			DicomAttribute.ImageOrientationPatient.getName() + "ColumnX",
			DicomAttribute.ImageOrientationPatient.getName() + "ColumnY",
			DicomAttribute.ImageOrientationPatient.getName() + "ColumnZ",
			DicomAttribute.PixelSpacing.getName() + "Row",
			DicomAttribute.PixelSpacing.getName() + "Column",
			DicomAttribute.ImagerPixelSpacing.getName() + "Row",
			DicomAttribute.ImagerPixelSpacing.getName() + "Column",
			DicomAttribute.PatientOrientation.getName() + "Row",
			DicomAttribute.PatientOrientation.getName() + "Column"
		};

	/**
	 * These attributes are not stored whole; their contents reach the map only through
	 * SPECIFIC_DATABASE_KEYS, e.g. Rows as ImageRows.
	 */
	private static final Set DICOM_ATTRIBUTES_TO_IGNORE = new HashSet(Arrays.asList(new Object[] {
            DicomAttribute.Rows,
            DicomAttribute.Columns,
            DicomAttribute.ImagePositionPatient,
            DicomAttribute.ImageOrientationPatient,
            DicomAttribute.PixelSpacing,
            DicomAttribute.ImagerPixelSpacing,
            DicomAttribute.PatientOrientation
    }));


	/**
	 * A null from getDatabaseValue means "do not store", so the result holds only keys with
	 * values. An absent attribute leaves no key at all rather than a null entry.
	 */
	public static Map createDicomStorageMap(DicomDataModel model) {
		Map map = new HashMap();
		// Properties that are not DicomAttributes are skipped, so only DICOM attributes from the
		// property list can become columns.
		for(ModelProperty modelProperty : (List<ModelProperty>) DicomStorageDataModel.PROPERTIES){
			if (modelProperty instanceof DicomAttribute && !DICOM_ATTRIBUTES_TO_IGNORE.contains(modelProperty)) {
				DicomAttribute attribute = (DicomAttribute)modelProperty;
				Object databaseValue = getDatabaseValue(attribute.getName(), model);
				if (databaseValue != null){
					map.put(attribute.getName(), databaseValue);
				}
			}
		}
		for (int i = 0; i < SPECIFIC_DATABASE_KEYS.length; i++){
			String key = SPECIFIC_DATABASE_KEYS[i];
            Object databaseValue = getDatabaseValue(key, model);
            if (databaseValue != null){
                map.put(key, databaseValue);
            }
		}
		
		return map;
	}

	/**
	 * Dispatches on the key name: the synthetic keys are checked first, then a few special
	 * attributes, and anything else falls through to the generic lookup. objectName must be a
	 * String or the cast throws.
	 */
	private static Object getDatabaseValue(Object objectName, DicomDataModel model) {
        String name = (String) objectName;
		if (name.equals("ImageRows")) {
            return model.getProperty(DicomAttribute.Rows);
		}
		else if (name.equals("ImageColumns")) {
            return model.getProperty(DicomAttribute.Columns);
		}
		else if (name.equals("PixelAspectRatioHorizontal")) {
            // PixelAspectRatio is used only when it has exactly two values; element 0 is
            // horizontal and element 1 is vertical.
            return getValueFromList(model, DicomAttribute.PixelAspectRatio, 2, 0);
		}
		else if (name.equals("PixelAspectRatioVertical")) {
            return getValueFromList(model, DicomAttribute.PixelAspectRatio, 2, 1);
		}
        else if(name.equals(DicomAttribute.WindowCenter.getName())) {
            // Window values may hold several entries; only the first is stored, and a single
            // non-list value passes through unchanged.
            return getFirstValueFromList(model, DicomAttribute.WindowCenter);
        }
        else if(name.equals(DicomAttribute.WindowWidth.getName())) {
            return getFirstValueFromList(model, DicomAttribute.WindowWidth);
        }
		else if (name.equals(DicomAttribute.ImagePositionPatient.getName() + "X")) {
            return getValueFromList(model, DicomAttribute.ImagePositionPatient, 3, 0);
		}
		else if (name.equals(DicomAttribute.ImagePositionPatient.getName() + "Y")) {
            return getValueFromList(model, DicomAttribute.ImagePositionPatient, 3, 1);
		}
		else if (name.equals(DicomAttribute.ImagePositionPatient.getName() + "Z")) {
            return getValueFromList(model, DicomAttribute.ImagePositionPatient, 3, 2);
		}
		else if (name.equals(DicomAttribute.ImageOrientationPatient.getName() + "RowX")) {
            return getValueFromList(model, DicomAttribute.ImageOrientationPatient, 6, 0);
		}
		else if (name.equals(DicomAttribute.ImageOrientationPatient.getName() + "RowY")) {
            return getValueFromList(model, DicomAttribute.ImageOrientationPatient, 6, 1);
		}
		else if (name.equals(DicomAttribute.ImageOrientationPatient.getName() + "RowZ")) {
            return getValueFromList(model, DicomAttribute.ImageOrientationPatient, 6, 2);
		}
		else if (name.equals(DicomAttribute.ImageOrientationPatient.getName() + "ColumnX")) {
            return getValueFromList(model, DicomAttribute.ImageOrientationPatient, 6, 3);
		}
		else if (name.equals(DicomAttribute.ImageOrientationPatient.getName() + "ColumnY")) {
            return getValueFromList(model, DicomAttribute.ImageOrientationPatient, 6, 4);
		}
		else if (name.equals(DicomAttribute.ImageOrientationPatient.getName() + "ColumnZ")) {
            return getValueFromList(model, DicomAttribute.ImageOrientationPatient, 6, 5);
		}
		else if (name.equals(DicomAttribute.PixelSpacing.getName() + "Row")) {
            // Spacing comes from extractPixelSpacing rather than the raw attribute; element 0 is
            // the row value and element 1 the column value.
            double[] spacing = extractPixelSpacing(model);
			return (spacing == null) ? null : (spacing[0]);
		}
		else if (name.equals(DicomAttribute.PixelSpacing.getName() + "Column")) {
            double[] spacing = extractPixelSpacing(model);
            return (spacing == null) ? null : (spacing[1]);
		}
		else if (name.equals(DicomAttribute.ImagerPixelSpacing.getName() + "Row")) {
            return getValueFromList(model, DicomAttribute.ImagerPixelSpacing, 2, 0);
		}
		else if (name.equals(DicomAttribute.ImagerPixelSpacing.getName() + "Column")) {
            return getValueFromList(model, DicomAttribute.ImagerPixelSpacing, 2, 1);
		}
		else if (name.equals(DicomAttribute.PatientOrientation.getName() + "Row")) {
            return getValueFromList(model, DicomAttribute.PatientOrientation, 2, 0);
		}
		else if (name.equals(DicomAttribute.PatientOrientation.getName() + "Column")) {
            return getValueFromList(model, DicomAttribute.PatientOrientation, 2, 1);
		}
		else if (name.equals(DicomAttribute.RequestAttributesSequence.getName())) {
			// Here we don't want the whole sequence, it is a very specific attribute so don't save the sequence.
			return null;
		}
		else if (name.equals(DicomAttribute.RequestedProcedureID.getName())) {
            // The stored RequestedProcedureID is read from the first item of
            // RequestAttributesSequence, not from the top level. A missing or empty sequence
            // yields null.
            List sequence = (List) model.getProperty(DicomAttribute.RequestAttributesSequence);
			if(sequence == null || sequence.size() == 0) {
				return null;
			}
            DataModel model2 = (DataModel)sequence.get(0);
			return model2.getProperty(DicomAttribute.RequestedProcedureID);
		}
		else {
			// Names that DicomAttribute does not recognise produce null and are left out of the
			// map.
			ModelProperty attribute = DicomAttribute.getAttributeFromName(name);
			if (attribute == null) {
				return null;
			}
            Object property = model.getProperty(attribute);
            
			if (property == null) {
				// A missing AccessionNumber is stored as an empty string, so that key is present
				// whenever the attribute is in the property list.
				if (attribute == DicomAttribute.AccessionNumber){
					// Save null accession numbers as empty
					return "";
				}
				return null;
			}
            
			// convert date to iso date
			if (property instanceof Date){
                // Dates are stored as ISO-formatted strings, so maps built here never hold Date
                // objects.
                return DateUtilities.formatIsoDate((Date) property);
			}
			// Only return the value if the type is the same, strings have the same value class as well.
			return (attribute.getValueClass().equals(property.getClass())) ? property : null;
		}
	}

	/**
	 * Builds an ultrasound region provider from the underlying DICOM object and passes it, with
	 * the modality and the PixelSpacing list as an array, to DicomUtils.getPixelSpacing. The list
	 * is passed as null when the attribute is absent. A null result means no spacing is stored.
	 */
	private static double [] extractPixelSpacing(DicomDataModel model) {
        UltrasoundRegionDataProvider regionDataProvider = DicomUltrasoundRegionDataProvider.
            createUltrasoundRegionProvider(new DicomObjectValueAccessor(model.getDicomObject()));
		List sourceSpacing = (List) model.getProperty(DicomAttribute.PixelSpacing);
	    return DicomUtils.getPixelSpacing((String) model.getProperty(DicomAttribute.Modality), null, 
                (sourceSpacing == null)? null : sourceSpacing.toArray(), regionDataProvider);
    }

	/**
	 * Returns element indexInList only when the list has exactly listSize elements. For example,
	 * an ImageOrientationPatient with five values leaves all six orientation keys out. Any
	 * exception, such as a non-list property, is logged and yields null.
	 */
	private static Object getValueFromList(DataModel model, DicomAttribute attribute, int listSize, int indexInList) {
        try{
			List list = (List) model.getProperty(attribute);
			if (list == null || list.size() != listSize || indexInList < 0 || indexInList >= listSize)
				return null;
			return list.get(indexInList);
		}
		catch(Exception e) {
			DebugManager.getDefault().printException("Cannot read value from list", e);
		}
		return null;
	}
	
    /**
     * A non-list value is returned as is; an empty list gives null.
     */
    private static Object getFirstValueFromList(DataModel model, DicomAttribute attribute) {
        Object value = model.getProperty(attribute);

        if(value instanceof List) {
            List list = (List) value;
            if(list != null && list.size() > 0) {
                return list.get(0);
            }
            return null;
        }
        return value;
    }

    /**
     * The map is changed only when exactly six percentiles are given. They are stored by position
     * against PERCENTILES_KEYS, so the two must stay in the same order, and that array must not
     * have more than six keys.
     */
    static void addPercentilesToDicomStorageMap(Map map, List percentiles) {
        if(percentiles.size() == 6){
            for (int i=0; i < DicomStorageDataModel.PERCENTILES_KEYS.length; i++){
                map.put(DicomStorageDataModel.PERCENTILES_KEYS[i], percentiles.get(i));
            }
        }
        
    }
    
    /**
     * Expects a map from createDicomStorageMap, keyed by attribute name. Series attributes that
     * are absent or null in the image map are simply not copied.
     */
    static Map extractSeriesMap(Map imageMap){
        Map seriesMap = new HashMap();
        for (int i=0; i < DICOM_SERIES_ATTRIBUTES.length; i++) {
            DicomAttribute attribute = DICOM_SERIES_ATTRIBUTES[i];
            Object value = imageMap.get(attribute.getName());
            if (value != null){
                seriesMap.put(attribute.getName(), value);
            }
        }
        return seriesMap;
    }
}
