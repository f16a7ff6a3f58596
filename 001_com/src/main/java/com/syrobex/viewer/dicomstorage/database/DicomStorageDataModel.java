/*
 * Exposes one map of stored attribute values as an ObservableDataModel. setProperty writes a value
 * under the property's name. getProperty rebuilds multi-valued attributes from per-component keys,
 * returns three of the model's own properties raw, and converts all other values through translate
 * to fit the property's value class. getProperties always reports the fixed PROPERTIES list,
 * whatever the map holds.
 */
package com.syrobex.viewer.dicomstorage.database;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ObservableDataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DicomStorageDataModel extends ObservableDataModel {
  /**
   * Model-specific properties not covered by DicomAttribute; each is listed in PROPERTIES
   * alongside the DICOM attributes.
   */
  public static final ModelProperty SOURCE_AE_TITLE = new ModelProperty(String.class, "SourceAETitle",
      "Source Application Entity Title");
  public static final ModelProperty PERCENTILES = new ModelProperty(List.class, "Percentiles", "Percentiles");
  public static final ModelProperty LAST_INSTANCE_RECEIVE_DATE = new ModelProperty(Date.class,
      "LastInstanceReceiveDate", "Last Instance Receive Date");
  public static final ModelProperty SPECIAL_ELEMENTS = new ModelProperty(Integer.class, "SpecialElements",
      "Special Elements");
  /**
   * Fixed, unmodifiable list of every property this model advertises, returned as is by
   * getProperties, in this order.
   */
  public static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(new Object[] {
      DicomAttribute.PatientID,
      DicomAttribute.PatientName, DicomAttribute.PatientBirthDate, DicomAttribute.PatientBirthTime,
      DicomAttribute.PatientSex, DicomAttribute.PatientAge, DicomAttribute.StudyDate, DicomAttribute.StudyTime,
      DicomAttribute.AccessionNumber, DicomAttribute.StudyID, DicomAttribute.ReferringPhysiciansName,
      DicomAttribute.StudyDescription, DicomAttribute.NumberOfStudyRelatedSeries,
      DicomAttribute.ModalitiesInStudy, DicomAttribute.SeriesInstanceUID, DicomAttribute.StudyInstanceUID,
      DicomAttribute.Modality, DicomAttribute.SeriesNumber, DicomAttribute.ProtocolName,
      DicomAttribute.SeriesDescription, DicomAttribute.BodyPartExamined, DicomAttribute.ViewPosition,
      DicomAttribute.ScheduledProcedureStepID, DicomAttribute.Laterality, DicomAttribute.SeriesDate,
      DicomAttribute.SeriesTime, DicomAttribute.RequestedProcedureID, DicomAttribute.RequestAttributesSequence,
      DicomAttribute.PerformedProcedureStepStartDate, DicomAttribute.PerformedProcedureStepStartTime,
      DicomAttribute.NumberOfSeriesRelatedImages, DicomAttribute.SOPInstanceUID, DicomAttribute.Rows,
      DicomAttribute.Columns, DicomAttribute.WindowCenter, DicomAttribute.WindowWidth,
      DicomAttribute.PixelAspectRatio, DicomAttribute.ImagePositionPatient,
      DicomAttribute.ImageOrientationPatient, DicomAttribute.PixelSpacing, DicomAttribute.ImagerPixelSpacing,
      DicomAttribute.PatientOrientation, DicomAttribute.InstanceNumber, DicomAttribute.NumberOfFrames,
      DicomAttribute.PhotometricInterpretation, DicomAttribute.EchoNumber, DicomAttribute.RescaleSlope,
      DicomAttribute.RescaleIntercept, DicomAttribute.PixelRepresentation, DicomAttribute.PlanarConfiguration,
      DicomAttribute.BitsAllocated, DicomAttribute.BitsStored, DicomAttribute.HighBit,
      DicomAttribute.SmallestImagePixelValue, DicomAttribute.LargestImagePixelValue,
      DicomAttribute.FrameOfReferenceUID, DicomAttribute.PixelPaddingValue, DicomAttribute.PixelPaddingRangeLimit,
      DicomAttribute.VoiLutFunction, DicomAttribute.EstimatedRadiographicMagnificationFactor,
      DicomStorageDataModel.SPECIAL_ELEMENTS, DicomStorageDataModel.SOURCE_AE_TITLE,
      DicomStorageDataModel.PERCENTILES, DicomStorageDataModel.LAST_INSTANCE_RECEIVE_DATE}));
  /**
   * Component keys are read in this order, so a PERCENTILES result holds exactly six values from
   * P1 to P99 whenever all are present.
   */
  static final String[] PERCENTILES_KEYS = {"PercentilesP1", "PercentilesP5", "PercentilesP10", "PercentilesP90",
      "PercentilesP95", "PercentilesP99"};
  private static final String[] PIXEL_ASPECT_RATIO_KEYS = {"PixelAspectRatioHorizontal", "PixelAspectRatioVertical"};
  private static final String[] IMAGE_POSITION_PATIENT_KEYS = {"ImagePositionPatientX", "ImagePositionPatientY",
      "ImagePositionPatientZ"};
  private static final String[] IMAGE_ORIENTATION_PATIENT_KEYS = {"ImageOrientationPatientRowX",
      "ImageOrientationPatientRowY", "ImageOrientationPatientRowZ", "ImageOrientationPatientColumnX",
      "ImageOrientationPatientColumnY", "ImageOrientationPatientColumnZ"};
  private static final String[] PIXEL_SPACING_KEY = {"PixelSpacingRow", "PixelSpacingColumn"};
  private static final String[] IMAGER_PIXEL_SPACING_KEYS = {"ImagerPixelSpacingRow", "ImagerPixelSpacingColumn"};
  private static final String[] PATIENT_ORIENTATION_KEYS = {"PatientOrientationRow", "PatientOrientationColumn"};
  /**
   * The caller's map, held without copying: changes made through setProperty are visible to
   * whoever holds the map, and the other way round.
   */
  private final Map mMap;

  public DicomStorageDataModel(Map mMap) {
    this.mMap = mMap;
  }

  @Override
  public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
    // Writes under the property's own name. getProperty for PERCENTILES and the multi-valued
    // DicomAttributes reads component keys instead, so values set here for those properties are
    // not what it returns.
    mMap.put(property.getName(), value);
  }

  @Override
  public Object getProperty(ModelProperty property) throws IllegalArgumentException {
    // Multi-valued attributes are stored as one map entry per component.
    if (property == PERCENTILES) {
      return getListAllRequired(PERCENTILES_KEYS);
    }
    if (property == SOURCE_AE_TITLE) {
      // Returned without translate, so whatever object the map holds comes back unchanged.
      return mMap.get(SOURCE_AE_TITLE.getName());
    }
    if (property == SPECIAL_ELEMENTS) {
      return mMap.get(SPECIAL_ELEMENTS.getName());
    }
    if (property == LAST_INSTANCE_RECEIVE_DATE) {
      return mMap.get(LAST_INSTANCE_RECEIVE_DATE.getName());
    }
    if (property == DicomAttribute.PixelAspectRatio) {
      return getListAllRequired(PIXEL_ASPECT_RATIO_KEYS);
    }
    if (property == DicomAttribute.ImagePositionPatient) {
      return getListAllRequired(IMAGE_POSITION_PATIENT_KEYS);
    }
    if (property == DicomAttribute.ImageOrientationPatient) {
      return getListAllRequired(IMAGE_ORIENTATION_PATIENT_KEYS);
    }
    if (property == DicomAttribute.PixelSpacing) {
      return getListAllRequired(PIXEL_SPACING_KEY);
    }
    if (property == DicomAttribute.ImagerPixelSpacing) {
      return getListAllRequired(IMAGER_PIXEL_SPACING_KEYS);
    }
    if (property == DicomAttribute.PatientOrientation) {
      return getListAllRequired(PATIENT_ORIENTATION_KEYS);
    }
    // All other properties are read under their own name and adapted by translate.
    String name = property.getName();
    return translate(property, mMap.get(name));
  }

  @Override
  public Collection getProperties() {
    return PROPERTIES;
  }

  /**
   * Converts a raw map value toward the property's value class. Null stays null, and a value
   * already of a compatible class is returned as is. A List is joined with ", ", so [3, 4] becomes
   * "3, 4". A String property gets toString, and anything else is returned unchanged.
   */
  private Object translate(ModelProperty property, Object value) {
    if (value == null) {
      return null;
    }
    if (property.getValueClass().isAssignableFrom(value.getClass())) {
      return value;
    }
    if (value instanceof List) {
      // Joining applies to any list not already assignable, even when the property's class is not
      // String.
      String joined = "";
      Iterator iterator = ((List) value).iterator();
      while (iterator.hasNext()) {
        if (joined.length() != 0) {
          joined = joined + ", ";
        }
        joined = joined + iterator.next();
      }
      return joined;
    }
    if (property.getValueClass().equals(String.class)) {
      return value.toString();
    }
    return value;
  }

  // Returns null unless every key has a value.
  private List getListAllRequired(String[] keys) {
    // For PIXEL_SPACING_KEY with PixelSpacingRow present but PixelSpacingColumn absent, the result
    // is null rather than a one-element list. A key mapped to null counts as absent.
    List list = new ArrayList();
    for (int i = 0; i < keys.length; i++) {
      Object value = mMap.get(keys[i]);
      if (value == null) {
        return null;
      }
      list.add(value);
    }
    return list;
  }
}
