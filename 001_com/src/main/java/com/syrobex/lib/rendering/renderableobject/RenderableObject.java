package com.syrobex.lib.rendering.renderableobject;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.lib.rendering.SliceToScreenConverter;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * RenderableObject is a shape that can be drawn and written to DICOM.
 */
public abstract class RenderableObject {

	public RenderableObject() {
	}

	/**
	 * Copy constructor for subclasses.
	 */
	public RenderableObject(RenderableObject source) {
	}

	/**
	 * Creates a deep-copy of this object.
	 */
	public abstract RenderableObject replicate();

	public abstract void draw(Graphics2D g, SliceToScreenConverter converter);

	public boolean isOverOutline(SliceToScreenConverter converter, Point2D screenPoint, double distanceTolerance) {
		return false;
	}

	public Rectangle getBoundingBox(Graphics2D g, SliceToScreenConverter converter) {
		return null;
	}

	public boolean mayBeSelected() {
		return false;
	}

	/**
	 * Inserts this render object into the indicated slot.  (Any current slot contents will be replaced.)
	 */
	public abstract void writeToDicom(DicomObject dicomObject, int sequenceItemIndex, int graphicAnnotationsIndex) throws DicomException;

	/**
	 * Performs a write to DICOM at the index following the existing items
	 * of the text or graphic object sequence.
	 */
	public void appendToDicom(DicomObject dicomObject, int sequenceItemIndex) throws DicomException {
		Sequences sequences = new Sequences(dicomObject);

		// Text objects and graphic objects are appended to separate sequences, chosen by
		// isDicomTextObject.
		int sequenceIndex;
		if (isDicomTextObject()) {
			sequenceIndex = sequences.getSize(1381, sequenceItemIndex, 1387);
		}
		else {
			sequenceIndex = sequences.getSize(1381, sequenceItemIndex, 1388);
		}

		// A size of -1 is treated as an empty sequence. A size of n makes n the next free index,
		// e.g. two existing items put this one at index 2.
		if (sequenceIndex == -1){
			sequenceIndex = 0;
		}

		writeToDicom(dicomObject, sequenceItemIndex, sequenceIndex);
	}

	public abstract boolean isDicomTextObject();

	public abstract boolean isApproximatelyEqual(RenderableObject other, double epsilonSquared);

	/**
	 * Compares both coordinates with isApproximatelyEqual(double, double, double).
	 */
	public boolean isApproximatelyEqual(Point2D point1, Point2D point2, double epsilonSquared) {
		// Each axis is checked against its own tolerance, derived from that axis's magnitude.
		if (isApproximatelyEqual(point1.getX(), point2.getX(), epsilonSquared) == false) {
			return false;
		}
		return isApproximatelyEqual(point1.getY(), point2.getY(), epsilonSquared);
	}

	/**
	 * |difference| <= largest absolute value * epsilon + epsilon
	 */
	public boolean isApproximatelyEqual(double value1, double value2, double epsilonSquared) {
		double largestAbsoluteValue = Math.max(Math.abs(value1), Math.abs(value2));
		// Example: 100 and 100.5 with epsilonSquared 0.01 give a tolerance of 100.5 * 0.01 + 0.01
		// = 1.015, so the values count as equal.
		double epsilon = largestAbsoluteValue * epsilonSquared + epsilonSquared;
		return Math.abs(value1 - value2) <= epsilon;
	}

}
