/*
 * Holds a chain of points in slice coordinates, draws it, hit-tests it and moves it to and from a
 * DICOM graphic object item. createPolylinePath maps every point to screen space through the
 * converter and builds a GeneralPath on each call, and draw, isOverOutline and getBoundingBox all
 * work from that path. Drawing itself is handed to a DrawStrategy along with the absolute zoom
 * factor. In DICOM the points are stored as interleaved x,y values, converted between centre and
 * corner pixel conventions by RenderingUtils on write and on read.
 */
package com.syrobex.lib.rendering.renderableobject;

import DataStructures.CollectionUtilities;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.Transformer;

public class Polyline extends RenderableObject {
	/**
	 * Points in drawing order; each entry is a clone made by add, except the entry appended by
	 * close, which is the same object as the first entry.
	 */
	private final List              mPointList;
	private final DrawStrategy		mDrawStrategy;
	/**
	 * When true, the screen path gets a closing segment; the stored points and what writeToDicom
	 * writes are not affected.
	 */
	private final boolean			mClosePath;

	public Polyline(int initialCapacity) {
		// Builds an open path drawn by DefaultDrawStrategy.
		this(initialCapacity, new DefaultDrawStrategy(), false);
	}

	public Polyline(int initialCapacity, DrawStrategy drawStrategy, boolean closePath) {
		mPointList = new ArrayList(initialCapacity);
		mDrawStrategy = drawStrategy;
		mClosePath = closePath;
	}

	public Polyline(Polyline source) {
		super(source);
		mPointList = new ArrayList(source.mPointList.size());
		// Points go through add, so every point is cloned and the copy shares no Point2D with the
		// source.
		for (Iterator iterator = source.mPointList.iterator(); iterator.hasNext();) {
			add((Point2D)iterator.next());
		}
		// The strategy object is shared, not copied.
		mDrawStrategy = source.mDrawStrategy;
		mClosePath = source.mClosePath;
	}

	/**
	 * Creates a deep-copy of this object.
	 */
	@Override
	public RenderableObject replicate() {
		return new Polyline(this);
	}

	@Override
	public boolean mayBeSelected() {
		return true;
	}

	@Override
	public boolean isApproximatelyEqual(RenderableObject other, double epsilonSquared) {
		if (!(other instanceof Polyline)){
			return false;
		}

		Polyline otherPolyline = (Polyline)other;
		// Points are compared index by index with a tolerance that grows with each coordinate's
		// magnitude, so the same points in another order generally compare unequal.
		if (mPointList.size() != otherPolyline.mPointList.size()) {
			return false;
		}

		for (int i = 0; i < mPointList.size(); i++){
			if(!isApproximatelyEqual((Point2D) mPointList.get(i), (Point2D) otherPolyline.mPointList.get(i), epsilonSquared)) {
				return false;
			}
		}

		return true;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer("Polyline(");
		for (int i = 0; i < mPointList.size(); i++){
			Point2D point = (Point2D) mPointList.get(i);
			buffer.append(point);
			if (i < mPointList.size() - 1) {
				buffer.append(", ");
			}
		}
		buffer.append(")");

		return buffer.toString();
	}

	/**
	 * Adds a point, expressed in slice coordinates.
	 */
	public void add(Point2D point) {
		// Cloning means later changes to the caller's point do not move this polyline.
		mPointList.add((Point2D) point.clone());
	}

	public void close() {
		if (mPointList.size() == 0) {
			throw new IllegalStateException("Attempted to close an empty Polyline");
		}
		// Closing appends the first point again, so a three-point triangle becomes four entries
		// and writeToDicom writes all four; this is separate from the mClosePath flag.
		mPointList.add(mPointList.get(0));
	}

	int size() {
		return mPointList.size();
	}

	Point2D get(int i) {
		return (Point2D) mPointList.get(i);
	}

	@Override
	public void draw(Graphics2D g, SliceToScreenConverter converter) {
		GeneralPath polylinePath = createPolylinePath(converter);
		if (polylinePath == null) {
			return;
		}
		// The zoom factor is passed on to the strategy; DefaultDrawStrategy ignores it.
		double zoomFactor = RenderingUtils.getAbsoluteZoomFactor(converter);
		mDrawStrategy.draw(g, polylinePath, zoomFactor);
	}

	private GeneralPath  createPolylinePath(final SliceToScreenConverter converter) {
		// An empty or single-point list gives null, which draw, isOverOutline and getBoundingBox
		// treat as nothing to draw, no hit and no bounds.
		if (mPointList.size() < 2){
			return null;
		}

		Transformer transformer = new Transformer() {
			@Override
			public Object transform(Object from) {
				Point2D slicePoint = (Point2D) from;
				return converter.convertSliceToScreenPoint(slicePoint);
			}
		};
		List screenLineSegmentList = CollectionUtilities.collect(mPointList, transformer);

		GeneralPath result = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		for (int i = 0; i < screenLineSegmentList.size(); i++){
			Point2D nextPoint = (Point2D) screenLineSegmentList.get(i);
			// Coordinates are narrowed to float for GeneralPath; the first point starts the
			// subpath and each later one adds a straight segment.
			float xCoord = (float) nextPoint.getX();
			float yCoord = (float) nextPoint.getY();
			if (i == 0){
				result.moveTo(xCoord, yCoord);
			}
			else{
				result.lineTo(xCoord, yCoord);
			}
		}

		if (mClosePath) {
			result.closePath();
		}

		return result;
	}

	@Override
	public boolean isOverOutline(SliceToScreenConverter converter, Point2D screenPoint, double distanceTolerance) {
		GeneralPath polylinePath = createPolylinePath(converter);
		if (polylinePath == null) {
			return false;
		}
		// Tests a square of side 2 * distanceTolerance centred on screenPoint.
		// Shape.intersects works on the interior the path encloses, treating an open path as
		// implicitly closed.
		return polylinePath.intersects(screenPoint.getX() - distanceTolerance,
				screenPoint.getY() - distanceTolerance,
				2 * distanceTolerance, 2 * distanceTolerance);
	}

	@Override
	public Rectangle getBoundingBox(Graphics2D g, SliceToScreenConverter converter) {
		GeneralPath polylinePath = createPolylinePath(converter);
		if (polylinePath == null) {
			return null;
		}
		// getBounds gives the integer screen rectangle that encloses the path.
		return polylinePath.getBounds();
	}

	@Override
	public boolean isDicomTextObject(){
		return false;
	}

	@Override
	public void writeToDicom(DicomObject dicomObject, int sequenceItemIndex, int graphicAnnotationsIndex) throws DicomException {
		// The check comes before any set call, so an empty polyline writes nothing.
		if (mPointList.size() == 0){
			throw new IllegalStateException("Cannot write empty Polyline to DICOM object");
		}

		Sequences sequences = new Sequences(dicomObject);

		sequences.set(1381, sequenceItemIndex, 1388, graphicAnnotationsIndex, 1385, "PIXEL");
		sequences.set(1381, sequenceItemIndex, 1388, graphicAnnotationsIndex, 1393, new Integer(2));
		sequences.set(1381, sequenceItemIndex, 1388, graphicAnnotationsIndex, 1394, new Integer(mPointList.size()));
		// Point i's x goes to value 2i and its y to 2i+1, so three points fill values 0 to 5; each
		// point is first shifted from the centre to the corner convention, the inverse of
		// readFromDicom.
		for (int i = 0; i < mPointList.size(); i++) {
			Point2D point = RenderingUtils.convertCentreToCornerPoint((Point2D) mPointList.get(i));
			sequences.set(1381, sequenceItemIndex, 1388, graphicAnnotationsIndex, 1395, new Double(point.getX()), 2 * i);
			sequences.set(1381, sequenceItemIndex, 1388, graphicAnnotationsIndex, 1395, new Double(point.getY()), 2 * i + 1);
		}

		sequences.set(1381, sequenceItemIndex, 1388, graphicAnnotationsIndex, 1396, "POLYLINE");
		sequences.set(1381, sequenceItemIndex, 1388, graphicAnnotationsIndex, 1397, "N");
	}

	private static void throwDicomException(DicomObject dicomObject, String message) throws DicomException {
		// Always throws, so the code after each call in readFromDicom runs only when the check
		// before it passed.
		throw new DicomException(message + " in DICOM UID = " + dicomObject.getS(63));
	}

	public static Polyline readFromDicom(DicomObject dicomObject, int sequenceItemIndex, int graphicObjectIndex) throws DicomException {
		Sequences sequences = new Sequences(dicomObject);
		String graphicType = sequences.getS(1381, sequenceItemIndex, 1388, graphicObjectIndex, 1396);
		if ("POLYLINE".equals(graphicType) == false){
			throwDicomException(dicomObject, "Cannot handle graphic annotation of type " + graphicType);
		}

		String graphicAnnotationUnits = sequences.getS(1381, sequenceItemIndex, 1388, graphicObjectIndex, 1385);
		if ("PIXEL".equals(graphicAnnotationUnits) == false){
			throwDicomException(dicomObject, "Cannot handle graphic annotation with units of " + graphicAnnotationUnits);
		}

		int graphicDimensions = sequences.getI(1381, sequenceItemIndex, 1388, graphicObjectIndex, 1393);
		if (graphicDimensions != 2){
			throwDicomException(dicomObject, "Cannot handle graphic annotation with dimensions = " + graphicDimensions);
		}

		int numberOfPoints = sequences.getI(1381, sequenceItemIndex, 1388, graphicObjectIndex, 1394);
		// Counts below 1 are refused, as is Integer.MAX_VALUE; an accepted count also sets the
		// list's initial capacity.
		if ((numberOfPoints < 1) || (numberOfPoints == Integer.MAX_VALUE)){
			throwDicomException(dicomObject, "Cannot handle Polyline with numberOfPoints = " + numberOfPoints);
		}

		Polyline result = new Polyline(numberOfPoints);
		try{
			for (int i = 0; i < numberOfPoints; i++){
				// Values must be Float; any exception while reading is replaced by a
				// DicomException carrying the original stack trace.
				float xCoord = ((Float)sequences.get(1381, sequenceItemIndex, 1388, graphicObjectIndex, 1395, 2 * i)).floatValue();
				float yCoord = ((Float)sequences.get(1381, sequenceItemIndex, 1388, graphicObjectIndex, 1395, 1 + 2 * i)).floatValue();
				// Each point is shifted back to the centre convention; the result is open and uses
				// the default draw strategy.
				result.add(RenderingUtils.convertCornerToCentrePoint(new Point2D.Float(xCoord, yCoord)));
			}
		}
		catch (Exception e) {
			DicomException exception = new DicomException("Error reading point coordinates from Polyline");
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}

		return result;
	}

	/**
	 * Draws the shape with the graphics' current stroke.
	 */
	static class DefaultDrawStrategy implements DrawStrategy {
		@Override
		public void draw(Graphics2D g, Shape polylinePath, double absoluteZoomFactor) {
			g.draw(polylinePath);
		}
	}

}
