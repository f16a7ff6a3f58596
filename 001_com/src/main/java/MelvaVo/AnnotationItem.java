/*
 * Reads and writes the private DICOM elements of one annotation item, a single DicomObject kept by
 * reference, so each write lands in that object. Handlers call writeHeader first, which stores the
 * type name and anchor position, then the setters for their own elements; readers call the
 * matching getters and rebuild a tool from the results. Coordinate, number and polygon values go
 * through helpers that take the constructor's private group, while type, tool id and text strings
 * are stored without it. Polygons are kept as three elements, a count, a per-polygon length list
 * and one flat point list, which readPolygons reads back in that order.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import Viewer.Imaging.MeasurementTools.MeasurementGraphic;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Util.PrivateElementCoordinates;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.dicomtools.PrivateElementUtils;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnnotationItem {
	
  
  /**
   * Default handed to readDouble by readMinimumLength; readDistanceCalibration passes -1.0 in the
   * same position instead.
   */
  private static final double MIN_LENGTH_DEFAULT = .001;
  /**
   * Separator between text lines: writeText joins the array with it and readText splits on it, so
   * a line that itself contains a newline reads back as two lines.
   */
  private static final String LINE_SEPARATOR = "\n";
  /**
   * Item position reported by getIndex; the handlers put it in their DicomException messages so a
   * bad item can be located.
   */
  private int index;
  private final DicomObject dicomObject;
  /**
   * Private group passed to every coordinate, integer, double and polygon helper; the string and
   * text helpers used for type, tool id, text and the calibrated flag are called without it.
   */
  private final int privateGroup;

  /**
   * Throws a DicomException for a null item up front, so no read or write method has to check for
   * a missing object.
   */
  public AnnotationItem(final DicomObject IMS_IV_MARKUP_SEQUENCE, final int INDEX, final int PRIVATE_GROUP) throws DicomException {
    this.index = INDEX;
    this.dicomObject = IMS_IV_MARKUP_SEQUENCE;
    if (this.dicomObject == null) {
      throw new DicomException("Missing GraphicAnnotationSequence");
    }
    this.privateGroup = PRIVATE_GROUP;
  }

  public int getIndex() {
    return this.index;
  }

  /**
   * Writes the elements every handler shares: the type name, which matches the handler's
   * descriptor name in the registry, and the tool's anchor point as the item position. Handlers
   * call it before their own setters.
   */
  public void writeHeader(final String MEASUREMENT_TYPE_NAME, final MeasurementTool tool) throws DicomException {
    PrivateElement.setPrivateString(this.dicomObject, PrivateElement.IMS_IV_MARKUP_TYPE, MEASUREMENT_TYPE_NAME, true);
    // Add the first anchor point
    PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_POSITION, tool.getAnchorPoint(),
        this.privateGroup);

    // Only tools that carry text get text and a text offset here; writeText and writeTextOffset
    // skip null values, so a graphic with no text or control point leaves those elements
    // unwritten.
    if (tool instanceof MeasurementGraphic) {
      final MeasurementGraphic toolWithText = (MeasurementGraphic) tool;
      this.writeText(toolWithText.getText());
      this.writeTextOffset(toolWithText.getControlPoint());
    }
  }

  /**
   * Stores the four parts of the transform as separate elements; a null origin or vector is
   * skipped by its writer, and toImageGridTransform then returns null for this item because it
   * needs all four.
   */
  public void writeGridTransform(final ImageGridTransform gridTransform) throws DicomException {
    this.writeImageGridOrigin(gridTransform.getOrigin());
    this.writeImageGridRowVector(gridTransform.getPixelRowVector());
    this.writeImageGridColumnVector(gridTransform.getPixelColumnVector());
    this.writeImageGridCalibrated(gridTransform.isCalibrated());
  }

  public String readType() throws DicomException {
    return PrivateElement.getPrivateString(this.dicomObject, PrivateElement.IMS_IV_MARKUP_TYPE);
  }

  public Coordinate4D readPosition() throws DicomException {
    return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_POSITION, this.privateGroup);
  }

  /**
   * A null array writes nothing and leaves any earlier text element as it was; otherwise the lines
   * become one string, so {"L1", "note"} is stored as "L1\nnote".
   */
  public void writeText(final String[] newValue) throws DicomException {
    if (newValue == null) {
      return;
    }
    PrivateElementUtils.writeText(this.dicomObject, PrivateElement.IMS_IV_MARKUP_TEXT, StringJoin.arrayJoin(newValue, LINE_SEPARATOR));
  }

  /**
   * Splits the stored string back into lines on the newline separator, so "L1\nnote" yields {"L1",
   * "note"}.
   */
  public String[] readText() throws DicomException {
    final List tokens = StringSplit.split(PrivateElementUtils.readText(this.dicomObject, PrivateElement.IMS_IV_MARKUP_TEXT), LINE_SEPARATOR);
    return (String[]) tokens.toArray(new String[tokens.size()]);
  }

  /**
   * A null offset is skipped, so callers may pass an absent offset without checking; the sagittal
   * and default offset writers below follow the same rule.
   */
  public void writeTextOffset(final Coordinate4D newValue) throws DicomException {
    if (newValue == null) {
      return;
    }
    PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_TEXT_OFFSET, newValue, this.privateGroup);
  }

  public Coordinate4D readTextOffset() throws DicomException {
    return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_TEXT_OFFSET, this.privateGroup);
  }

  public void writeSagittalTextOffset(final Coordinate4D newValue) throws DicomException {
    if (newValue == null) {
      return;
    }
    PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_SAGITTAL_TEXT_OFFSET, newValue, this.privateGroup);
  }

  public Coordinate4D readSagittalTextOffset() throws DicomException {
    return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_SAGITTAL_TEXT_OFFSET, this.privateGroup);
  }
  
  public void writeDefaultTextOffset(final Coordinate4D newValue) throws DicomException {
    if (newValue == null) {
      return;
    }
    PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_DEFAULT_TEXT_OFFSET, newValue, this.privateGroup);
  }

  public Coordinate4D readDefaultTextOffset() throws DicomException {
    return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_DEFAULT_TEXT_OFFSET, this.privateGroup);
  }

  /**
   * Unlike the offset writers, this one and the orthogonal and vector writers below have no null
   * check and pass the value straight to writeCoordinate.
   */
  public void writeHalfVector(final Coordinate4D newValue) throws DicomException {
	PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_HALF_VECTOR, newValue, this.privateGroup);

  }

  public Coordinate4D readHalfVector() throws DicomException {
	  return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_HALF_VECTOR, this.privateGroup);

  }

  public void writeOrthogonalPosition(final Coordinate4D newValue) throws DicomException {
    PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_ORTHOGONAL_POSITION, newValue, this.privateGroup);
  }

  public Coordinate4D readOrthogonalPosition() throws DicomException {
    return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_ORTHOGONAL_POSITION, this.privateGroup);
  }

  public void writeOrthogonalHalfVector(final Coordinate4D newValue) throws DicomException {
    PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_ORTHOGONAL_HALF_VECTOR, newValue, this.privateGroup);
  }

  public Coordinate4D readOrthogonalHalfVector() throws DicomException {
    return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_ORTHOGONAL_HALF_VECTOR, this.privateGroup);
  }

  public void writeVector1(final Coordinate4D newValue) throws DicomException {
    PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_VECTOR1, newValue, this.privateGroup);
  }

  public Coordinate4D readVector1() throws DicomException {
    return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_VECTOR1, this.privateGroup);
  }

  public void writeVector2(final Coordinate4D newValue) throws DicomException {
    PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_VECTOR2, newValue, this.privateGroup);
  }

  public Coordinate4D readVector2() throws DicomException {
    return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_VECTOR2, this.privateGroup);
  }

  public void writeToolId(final String newValue) throws DicomException {
    PrivateElement.setPrivateString(this.dicomObject, PrivateElement.IMS_IV_MARKUP_DATASET_TOOL_ID, newValue, true);
  }

  public String readToolId() throws DicomException {
    return PrivateElement.getPrivateString(this.dicomObject, PrivateElement.IMS_IV_MARKUP_DATASET_TOOL_ID);
  }

  public void writeDistanceCalibration(final double newValue) throws DicomException {
    PrivateElementUtils.writeDouble(this.dicomObject, PrivateElement.IMS_IV_MARKUP_DISTANCE_CALIBRATION, newValue, this.privateGroup);
  }

  public double readDistanceCalibration() throws DicomException {
    return PrivateElementUtils.readDouble(this.dicomObject, PrivateElement.IMS_IV_MARKUP_DISTANCE_CALIBRATION, -1.0, this.privateGroup);
  }

  public void writeMinimumLength(final double newValue) throws DicomException {
    PrivateElementUtils.writeDouble(this.dicomObject, PrivateElement.IMS_IV_MARKUP_MINIMUM_LENGTH, newValue, this.privateGroup);
  }

  public double readMinimumLength() throws DicomException {
    return PrivateElementUtils.readDouble(this.dicomObject, PrivateElement.IMS_IV_MARKUP_MINIMUM_LENGTH, MIN_LENGTH_DEFAULT, this.privateGroup);
  }

  public void writeImageGridOrigin(final Coordinate4D newValue) throws DicomException {
    if (newValue == null) {
      return;
    }
    PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_ORIGIN, newValue, this.privateGroup);
  }

  /**
   * The grid getters are private and read only by toImageGridTransform, which checks each result
   * for null.
   */
  private Coordinate4D readImageGridOrigin() throws DicomException {
	  return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_ORIGIN, this.privateGroup);

  }

  public void writeImageGridRowVector(final Coordinate4D newValue) throws DicomException {
    if (newValue == null) {
      return;
    }
    PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_PIXEL_ROW_VECTOR, newValue, this.privateGroup);
  }

  private Coordinate4D readImageGridRowVector() throws DicomException {
    return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_PIXEL_ROW_VECTOR, this.privateGroup);

  }

  public void writeImageGridColumnVector(final Coordinate4D newValue) throws DicomException {
    if (newValue == null) {
      return;
    }
    PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_PIXEL_COLUMN_VECTOR, newValue, this.privateGroup);
  }

  private Coordinate4D readImageGridColumnVector() throws DicomException {
    return PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_PIXEL_COLUMN_VECTOR, this.privateGroup);
  }

  /**
   * Stored as the text "true" or "false" rather than a number, and written without the private
   * group like the other text elements.
   */
  public void writeImageGridCalibrated(final boolean newValue) throws DicomException {
    PrivateElementUtils.writeText(this.dicomObject, PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_IS_CALIBRATED, newValue ? "true" : "false");
  }

  /**
   * Returns null when no text is stored, so toImageGridTransform can tell a missing flag from
   * false; the comparison ignores case, so "TRUE" reads as true and any other text, such as "yes",
   * reads as false.
   */
  private Boolean readImageGridCalibrated() throws DicomException {
    final String theValue = PrivateElementUtils.readText(this.dicomObject, PrivateElement.IMS_IV_MARKUP_IMAGE_GRID_IS_CALIBRATED);
    if (theValue == null) {
      return null;
    }
    return "true".equals(theValue.toLowerCase()) ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * Expects a list of lists of Coordinate4D. Writes the polygon count, then each polygon's point
   * count, then all points as one flattened list; polygons of 3 and 4 points give a count of 2,
   * lengths 3 and 4, and 7 points taking 21 values. A null list throws at size().
   */
  public void writePolygons(final List newValue) throws DicomException {
    PrivateElementUtils.writeInteger(this.dicomObject, PrivateElement.IMS_IV_MARKUP_NUMBER_OF_POLYGONS, newValue.size(), this.privateGroup);
    this.writePolygonLengths(newValue);
    this.writePolygonPoints(CollectionUtilities.flatten(newValue));
  }

  private void writePolygonLengths(final List polygons) throws DicomException {
    // Element sized for one value per polygon; value i holds the point count of polygon i.
    final PrivateElement polygonLengthElement = new PrivateElement(this.privateGroup, polygons.size());
    for (int i = 0; i < polygons.size(); ++i) {
      final int length = ((List) polygons.get(i)).size();

      polygonLengthElement.setPrivateSignedInteger(this.dicomObject, PrivateElement.IMS_IV_MARKUP_POLYGON_LENGTH, length, i);
    }
  }

  private void writePolygonPoints(final List points) throws DicomException {
    // Each point takes three consecutive values in the element
    final PrivateElement polygonPointsElement = new PrivateElement(this.privateGroup, (points.size() * 3));
    for (int i = 0; i < points.size(); ++i) {
      final Coordinate4D point = (Coordinate4D) points.get(i);
      // Point i starts at value i * 3, so the third point (i = 2) fills values 6 to 8.
      PrivateElementCoordinates.writeCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_POINTS, point, polygonPointsElement, i * 3);
    }
  }

  /**
   * Reverses writePolygons: reads the count, then that many lengths, sums them to know how many
   * points to read, and splits the points back into polygons by those lengths. With lengths 3 and
   * 4 it reads 7 points from 21 values and returns one list of 3 and one of 4.
   */
  public List readPolygons() throws DicomException {
    final int numberOfPolygons = PrivateElementUtils.readInteger(this.dicomObject, PrivateElement.IMS_IV_MARKUP_NUMBER_OF_POLYGONS, this.privateGroup);
    final List polygonLengths = this.readPolygonLengths(numberOfPolygons);

    int numberOfPoints = 0;
    for (final Iterator it = polygonLengths.iterator(); it.hasNext();) {
      final int polygonLength = ((Integer) it.next()).intValue();
      numberOfPoints += polygonLength;
    }

    final List points = this.readPolygonPoints(numberOfPoints);

    return CollectionUtilities.unflatten(polygonLengths, points);
  }

  /**
   * Returns the lengths as Integer objects in polygon order, which readPolygons both sums and
   * passes to unflatten.
   */
  private List readPolygonLengths(final int numberOfPolygons) throws DicomException {
    final PrivateElement polygonLengthElement = new PrivateElement(this.privateGroup, numberOfPolygons);
    final List result = new ArrayList(numberOfPolygons);

    for (int i = 0; i < numberOfPolygons; ++i) {
      final int length = polygonLengthElement.getPrivateSignedInteger(this.dicomObject, PrivateElement.IMS_IV_MARKUP_POLYGON_LENGTH, i);
      result.add(new Integer(length));

    }
    return result;
  }

  private List readPolygonPoints(final int numberOfPoints) throws DicomException {
    final List result = new ArrayList(numberOfPoints);
    // Sized at three values per point to match writePolygonPoints; point i is read from value
    // offset i * 3.
    final PrivateElement polygonPointsElement = new PrivateElement(this.privateGroup, (numberOfPoints * 3));
    for (int i = 0; i < numberOfPoints; ++i) {
      final Coordinate4D point = PrivateElementCoordinates.readCoordinate(this.dicomObject, PrivateElement.IMS_IV_MARKUP_POINTS, polygonPointsElement, i * 3);
      result.add(point);
    }

    return result;
  }

  /**
   * Stores one double at value index 0 through a one-value PrivateElement rather than the
   * writeDouble helper used for calibration and minimum length; readSliceSeparation reads the same
   * index.
   */
  public void writeSliceSeparation(final double newValue) throws DicomException {
    final PrivateElement sliceSeparationElement = new PrivateElement(this.privateGroup, 1);
    sliceSeparationElement.setPrivateDouble(this.dicomObject, PrivateElement.IMS_IV_MARKUP_SLICE_SEPARATION, newValue, 0);
  }

  public double readSliceSeparation() throws DicomException {
    final PrivateElement sliceSeparationElement = new PrivateElement(this.privateGroup, 1);
    return sliceSeparationElement.getPrivateDouble(this.dicomObject, PrivateElement.IMS_IV_MARKUP_SLICE_SEPARATION, 0);
  }

	/**
	 * Written and read with the unsigned-short helpers, the DICOM US type, whose range is 0 to
	 * 65535.
	 */
	public void writeVolumeOfInterest(final int newValue) throws DicomException {
		PrivateElementUtils.writeUnsignedShort(dicomObject, PrivateElement.IMS_IV_MARKUP_VOLUME_OF_INTEREST, newValue, this.privateGroup);
	}
	public int readVolumeOfInterest() throws DicomException {
		return PrivateElementUtils.readUnsignedShort(dicomObject, PrivateElement.IMS_IV_MARKUP_VOLUME_OF_INTEREST, this.privateGroup);
	}

  /**
   * Rebuilds the transform written by writeGridTransform. If any of origin, row vector, column
   * vector or calibrated flag is absent it returns null rather than a partial transform, so
   * callers must handle null; an item whose origin was null at write time gets no origin element
   * and yields null here.
   */
  public ImageGridTransform toImageGridTransform() throws DicomException {
    final Coordinate4D origin = this.readImageGridOrigin();
    final Coordinate4D pixelRowVector = this.readImageGridRowVector();
    final Coordinate4D pixelColumnVector = this.readImageGridColumnVector();
    final Boolean isCalibrated = this.readImageGridCalibrated();

    if ((origin == null) || (pixelRowVector == null) || (pixelColumnVector == null) || (isCalibrated == null)) {
      return null;
    }

    return new ImageGridTransform(origin, pixelRowVector, pixelColumnVector, isCalibrated.booleanValue());
  }

}
