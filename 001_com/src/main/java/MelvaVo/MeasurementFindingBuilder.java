/*
 * Turns one measurement graphic into a DICOM structured-report finding. The finding is a CONTAINS
 * code item coded by the tool's class. Its children are a tracking-id text item, a
 * lesion-identifier text item built from the graphic's label lines, one numeric item per usable
 * result, and one INFERRED_FROM item per referenced image identifier. Three static lookup tables
 * map tool class, result label and unit string to code sequences. Unknown tool classes or units
 * throw IllegalArgumentException, while results with unknown labels are dropped without error.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;
import com.syrobex.datamodels.dicom.sr.CodeContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;
import com.syrobex.datamodels.dicom.sr.NumericContentItem;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.datamodels.dicom.sr.TextContentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MeasurementFindingBuilder {

  private final Viewer.Imaging.MeasurementTools.MeasurementGraphic lesion;
  private final List identifiers;
  private final ReferencedSopInstance sopInstance;
  private final int trackingId;

  public MeasurementFindingBuilder(Viewer.Imaging.MeasurementTools.MeasurementGraphic lesion, ReferencedImageIdentifier identifier, ReferencedSopInstance sopInstance,
      int trackingId) {
    // Wraps the single identifier in a one-element list, so the finding gets exactly one image
    // reference.
    this(lesion, Collections.singletonList(identifier), sopInstance, trackingId);
  }

  public MeasurementFindingBuilder(Viewer.Imaging.MeasurementTools.MeasurementGraphic lesion, List identifiers, ReferencedSopInstance sopInstance, int trackingId) {
    this.lesion = lesion;
    // Copies the list, so later additions or removals on the caller's list do not change the
    // references emitted.
    this.identifiers = new ArrayList(identifiers);
    this.sopInstance = sopInstance;
    this.trackingId = trackingId;
  }

  /**
   * The children's order is fixed: tracking id, lesion identifier, numeric results, then image
   * references. Each call builds new item objects.
   */
  public ContentItem toContentItem() {
    List list = new ArrayList();
    list.add(createTrackingItem(RelationshipType.HAS_PROPERTIES, trackingId));
    list.add(createLesionIdentifierItem(RelationshipType.HAS_PROPERTIES, lesion));
    list.addAll(createNumericItems(RelationshipType.HAS_PROPERTIES, lesion));
    list.addAll(createInferredFromItems(RelationshipType.INFERRED_FROM, identifiers, sopInstance));
    return createFindingItem(lesion, list);
  }

  /**
   * The code comes from codeFor, which throws for unmapped tools before any item is built here.
   */
  private static ContentItem createFindingItem(Viewer.Imaging.MeasurementTools.MeasurementTool measurement, List children) {
    return new CodeContentItem(CodeSequences.Finding, RelationshipType.CONTAINS, codeFor(measurement), children);
  }

  private static ContentItem createLesionIdentifierItem(RelationshipType relationship, Viewer.Imaging.MeasurementTools.MeasurementGraphic measurement) {
    // Label lines are joined with single spaces, e.g. the lines "L1" and "Liver" become "L1
    // Liver"; the item has no children.
    return new TextContentItem(CodeSequences.LesionIdentifier, relationship, StringJoin.arrayJoin(measurement.getLabelLines(), " "), Collections.EMPTY_LIST);
  }

  /**
   * Skips results whose amount is NaN or whose label has no code. For example, "Angle with
   * horizontal" is coded as Angle, while a label absent from the table produces no item.
   */
  private static List createNumericItems(RelationshipType relationship, Viewer.Imaging.MeasurementTools.MeasurementTool measurement) {
    List list = new ArrayList(measurement.getMeasurementCount());
    for (int i = 0; i < measurement.getMeasurementCount(); i++) {
      double d = measurement.getResultAmount(i);
      if (!Double.isNaN(d)) {
        CodeSequence codesequence = labelCode(measurement.getResultLabel(i));
        if (codesequence != null) {
          // May throw when the unit string is not in the unit table, unless the label is Mean or
          // SD.
          CodeSequence codesequence1 = resultUnitsCode(codesequence, measurement.getResultUnit(i));
          list.add(new NumericContentItem(codesequence, relationship, d, codesequence1, Collections.EMPTY_LIST));
        }
      }
    }

    return list;
  }

  private static List createInferredFromItems(RelationshipType relationship, List identifiers, ReferencedSopInstance sopInstance) {
    // Maps each identifier through an ImageReferenceTransformer built with the given relationship
    // and the shared SOP instance.
    return CollectionUtilities.collect(identifiers, new ImageReferenceTransformer(relationship, sopInstance));
  }

  private static ContentItem createTrackingItem(RelationshipType relationship, int id) {
    // The tracking id is written as decimal text, e.g. 7 becomes "7".
    return new TextContentItem(CodeSequences.TrackingIdentifier, relationship, String.valueOf(id), Collections.EMPTY_LIST);
  }

  private static CodeSequence codeFor(Viewer.Imaging.MeasurementTools.MeasurementTool measurement) {
    // The lookup uses the exact runtime class, so a subclass of a mapped tool is not found and
    // throws.
    if (!measurementCodes.containsKey(measurement.getClass()))
      throw new IllegalArgumentException("Unknown measurement tool: " + measurement.getClass());
    else
      return (CodeSequence) measurementCodes.get(measurement.getClass());
  }

  private static CodeSequence labelCode(String label) {
    // Any label starting with "Angle with " recurses once as "Angle" and so maps to
    // CodeSequences.Angle; other labels must match a key exactly or yield null.
    if (label.startsWith("Angle with "))
      return labelCode("Angle");
    else
      return (CodeSequence) labelCodes.get(label);
  }

  private static CodeSequence resultUnitsCode(CodeSequence label, String unit) {
    // Mean and SD get NoUnits whatever unit string is reported. Every other label needs a known
    // unit, e.g. "cm" maps to CM and "mm" throws.
    if (label == CodeSequences.StandardDeviation)
      return CodeSequences.NoUnits;
    if (label == CodeSequences.Mean)
      return CodeSequences.NoUnits;
    if (!unitCodes.containsKey(unit))
      throw new IllegalArgumentException("Unknown result units: [" + unit + "] for measurement of " + label);
    else
      return (CodeSequence) unitCodes.get(unit);
  }

  private static Map buildMeasurementCodes() {
    // Arguments alternate key, value; the simple and Cobb angle tools share AngleMeasurement.
    return CollectionUtilities.finalMap(Viewer.Imaging.MeasurementTools.LinearMeasurementTool.class, CodeSequences.LinearMeasurement, Viewer.Imaging.MeasurementTools.EllipseMeasurementTool.class,
        CodeSequences.EllipseRegionOfInterestMeasurement, Viewer.Imaging.MeasurementTools.SimpleAngleTool.class, CodeSequences.AngleMeasurement, Viewer.Imaging.MeasurementTools.CobbAngleTool.class,
        CodeSequences.AngleMeasurement, Viewer.Imaging.MeasurementTools.OrthogonalMeasurementTool.class, CodeSequences.OrthogonalMeasurement, Viewer.Imaging.MeasurementTools.FreehandMeasurementTool.class,
        CodeSequences.FreehandRegionOfInterestMeasurement, Viewer.Imaging.MeasurementTools.VolumeRegionTool.class, CodeSequences.VolumeRegionOfInterestMeasurement, Viewer.Imaging.MeasurementTools.VolumeSnapshotTool.class,
        CodeSequences.VolumeRegionOfInterestMeasurementSnapshot);
  }

  private static Map buildLabelCodes() {
    // Ortho and Ref results are both coded as Length.
    return CollectionUtilities.finalMap("Angle", CodeSequences.Angle, "Length", CodeSequences.Length, "Volume", CodeSequences.Volume, "Area", CodeSequences.Area, "SD", CodeSequences.StandardDeviation, "Mean",
        CodeSequences.Mean, "Ortho", CodeSequences.Length, "Ref", CodeSequences.Length);
  }

  private static Map buildUnitCodes() {
    return CollectionUtilities.finalMap("degrees", CodeSequences.DEG, "cm", CodeSequences.CM, "sq. cm", CodeSequences.CM2, "cubic cm", CodeSequences.CM3, "pixels", CodeSequences.PIXELS, "sq. pixels",
        CodeSequences.PIXELS2);
  }

  /**
   * All three tables are built once, at class initialisation.
   */
  private static final Map measurementCodes = buildMeasurementCodes();
  private static final Map labelCodes = buildLabelCodes();
  private static final Map unitCodes = buildUnitCodes();
}
