/*
 * Holds one or more lines of text anchored at a point given either in slice coordinates or as
 * fractions of the panel size, and draws them line by line with an optional colour and black
 * shadow. getCurrentLocation maps the stored position to screen space for both drawing and
 * bounding-box work. Each draw records the screen bounding box, and isOverOutline tests against
 * that record, so hit testing reflects the last draw only. The object is written to and read from
 * a DICOM text object item, storing the lines joined by newlines and converting slice positions
 * between centre and corner conventions.
 */
package com.syrobex.lib.rendering.renderableobject;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.rendering.SliceToScreenConverter;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * RenderableText holds a string and the location of the upper left corner of
 * that string.  If a string with newlines is passed to the constructor, it will
 * be split into multiple strings.
 */
public class RenderableText extends RenderableObject  {

	private final Point2D   mPosition;
	private final boolean   mIsSliceCoordinates;
	/**
	 * One entry per line; the single-string constructors fill it through splitText, and getText
	 * joins it back with \n.
	 */
	private final String[]  mText;
	/**
	 * Only stored and returned by getRelativeFontHeight; drawing uses the graphics' current font,
	 * and readFromDicom leaves it null.
	 */
	private final Double    mRelativeFontHeight;
	/**
	 * Null keeps the graphics' current colour when drawing.
	 */
	private Color           mColor;
	private boolean			mDrawShadow = false;

	/**
	 * Records the bounding box for selection purposes only; each time this object is drawn through the 'draw' method, the bounding box is updated.
	 */
	private Rectangle  mLastDrawnBoundingBox = null;

	/**
	 * If isSliceCoordinates is false, then position is expressed in relative coordinates where 0,0 is the upper-left corner and 1,1 is the lower-right corner.
	 */
	public RenderableText(Point2D position, boolean isSliceCoordinates, String[] text) {
		this(position, isSliceCoordinates, text, null);
	}

	public RenderableText(Point2D position, boolean isSliceCoordinates, String text) {
		this(position, isSliceCoordinates, splitText(text));
	}

	public RenderableText(Point2D position, boolean isSliceCoordinates, String text, Double relativeFontHeight) {
		this(position, isSliceCoordinates, splitText(text), relativeFontHeight);
	}

	private RenderableText(Point2D position, boolean isSliceCoordinates, String[] text, Double relativeFontHeight) {
		// Position and array are copied, so later changes to the caller's point or array do not
		// alter this object.
		mPosition = (Point2D) position.clone();
		mIsSliceCoordinates = isSliceCoordinates;
		mText = new String[text.length];
		System.arraycopy(text, 0, mText, 0, text.length);
		mRelativeFontHeight = relativeFontHeight;
	}

	/**
	 * Sets whether or not the text should be drawn with a shadow.  If set to true, draw text with a black shadow below and to the right.
	 *
	 * @param shadow - Should the text be rendered with a shadow.
	 */
	public void setDrawShadow(boolean shadow) {
		mDrawShadow = shadow;
	}

	public void setColor(Color color) {
		mColor = color;
	}

	/**
	 * Returns this; the instance is shared rather than copied.
	 */
	@Override
	public RenderableObject replicate() {
		return this;
	}

	@Override
	public boolean isApproximatelyEqual(RenderableObject other, double epsilonSquared) {
		if (!(other instanceof RenderableText)){
			return false;
		}

		RenderableText otherRenderableText = (RenderableText)other;
		// The position uses the magnitude-scaled tolerance, while the units flag and line count
		// must match exactly.
		boolean constructorsAreConsistent = isApproximatelyEqual(mPosition, otherRenderableText.mPosition, epsilonSquared) && (mIsSliceCoordinates == otherRenderableText.mIsSliceCoordinates) && (mText.length == otherRenderableText.mText.length);
		if (constructorsAreConsistent == false){
			return false;
		}

		// Whitespace at the beginning or end of lines does not matter.
		for (int i = 0; i < mText.length; i++){
			if (mText[i] == null){
				if (otherRenderableText.mText[i] == null) {
					continue;
				}
				else {
					return false;
				}
			}

			String thisTrimmedLine = mText[i].trim();
			String otherTrimmedLine = otherRenderableText.mText[i].trim();
			if (thisTrimmedLine.equals(otherTrimmedLine) == false) {
				return false;
			}
		}

		return true;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder("RenderableText(");
		result.append(mPosition);
		result.append(", isSliceCoordinates = " + mIsSliceCoordinates + ", ");
		// Lines appear quoted and comma-separated, for example RenderableText(point,
		// isSliceCoordinates = true, "a", "b"); an empty array prints one pair of quotes.
		if (mText != null && mText.length != 0) {

			for (int i = 0; i < mText.length; i++) {

				result.append("\"");
				result.append(mText[i]);
				result.append("\"");
				if (i < mText.length-1) {
					result.append(", ");
				}
			}

		} else {

			result.append("\"");
			result.append("\"");

		}

		result.append(")");

		return result.toString();
	}

	private static boolean isTextBlank(String text) {
		// True when StringCheck.isStringBlank accepts the whole string or every line produced by
		// splitText; any line it rejects makes the text non-blank.
		if (StringCheck.isStringBlank(text)) {
			return true;
		}
		String[] splitText = splitText(text);
		for (String string : splitText) {
			if (StringCheck.isStringBlank(string) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Split the given text on any valid system separator, newline ('\n'),
	 * carriage return ('\r'), or sequence of both ('\r\n').
	 *
	 * @param text the text to split
	 * @return an array of text lines
	 */
	private static String[] splitText(String text) {
		// The pattern takes \n, \n\r, \r\n or a lone \r as one break, so "a\r\nb" gives {"a", "b"}
		// and "a\n\nb" gives {"a", "", "b"}; String.split drops trailing empty strings, so "a\n"
		// gives {"a"}.
		return text.split("\n\r?|\r\n?");
	}

	@Override
	public void draw(Graphics2D g, SliceToScreenConverter converter) {
		// Uses the setDrawShadow setting; drawWithShadow forces the shadow on.
		draw(g, converter, mDrawShadow);
	}

	/**
	 * Draws this object with a shadow, regardless of the shadow setting.
	 */
	public void drawWithShadow(Graphics2D g, SliceToScreenConverter converter) {
		draw(g, converter, true);
	}

	public void draw(Graphics2D g, SliceToScreenConverter converter, boolean shadow) {
		Font savedFont = g.getFont();
		Color savedColor = g.getColor();
		if (mColor != null) {
			g.setColor(mColor);
		}
		Point2D uLCTextPosition = getCurrentLocation(converter);
		// Line height comes from the font's maximum character bounds, the same measure
		// computeTextBoundingBox uses.
		double textHeight = savedFont.getMaxCharBounds(g.getFontRenderContext()).getHeight();
		for (int i = 0; i < mText.length; i++) {
			drawText(mText[i], g, uLCTextPosition, shadow);
			// Each line moves the point down one line height, so line i sits at the first line's y
			// plus i times textHeight.
			uLCTextPosition.setLocation(uLCTextPosition.getX(), uLCTextPosition.getY() + textHeight);
		}
		g.setColor(savedColor);

		// Bounds are recomputed after each draw with the same graphics and converter, so
		// isOverOutline tests where the text was last drawn.
		mLastDrawnBoundingBox = getBoundingBox(g, converter);
	}

	private static TextLayout createTextLayout(Graphics2D g, String markerValue) {
		//if empty string, just set it to space so we don't get exceptions
		if(markerValue.length()== 0) {
			markerValue = " ";
		}
		Font font = g.getFont();
		FontRenderContext frc = g.getFontRenderContext();
		return new TextLayout(markerValue, font, frc);
	}

	/**
	 * Draws the text; with shadow set, first draws a black shadow below and
	 * to the right of it in order to make it more visible.
	 */
	public static void drawText(String markerValue, Graphics2D g, Point2D startPosition, boolean shadow) {
		// The start position is the TextLayout origin on the baseline, so glyphs rise above it.
		TextLayout textLayout = createTextLayout(g, markerValue);
		float positionX = (float)startPosition.getX();
		float positionY = (float)startPosition.getY();
		// The shadow is two black copies, one pixel right and one pixel right and down, drawn
		// under the text; the caller's colour is restored before the text itself is drawn.
		if (shadow) {
			Color currentColor = g.getColor();
			g.setColor(Color.BLACK);
			textLayout.draw(g, positionX + 1, positionY + 1);
			textLayout.draw(g, positionX + 1, positionY);
			g.setColor(currentColor);
		}
		textLayout.draw(g, positionX, positionY);
	}

	@Override
	public boolean mayBeSelected() {
		return true;
	}

	@Override
	public boolean isOverOutline(SliceToScreenConverter converter, Point2D screenPoint, double distanceTolerance) {
		// Returns false until the first draw; the tolerance and converter are not used, only a
		// containment test on the last drawn box.
		if (mLastDrawnBoundingBox == null) {
			return false;
		}
		return mLastDrawnBoundingBox.contains(screenPoint);
	}

	@Override
	public Rectangle getBoundingBox(Graphics2D g, SliceToScreenConverter converter) {
		Point2D currentLocation = getCurrentLocation(converter);
		Rectangle2D result = computeTextBoundingBox(g, currentLocation, mText);
		// The int casts truncate, so a box at x = 10.7 with width 20.6 becomes x 10, width 20.
		return new Rectangle((int)result.getX(), (int)result.getY(), (int)result.getWidth(), (int)result.getHeight());
	}

	public static Rectangle2D computeTextBoundingBox(Graphics2D g, Point2D currentLocation, String[] textArray) {
		Font font = g.getFont();
		FontRenderContext fontRenderContext = g.getFontRenderContext();
		double textHeight = font.getMaxCharBounds(fontRenderContext).getHeight();

		// Start from a non-empty box
		Rectangle2D result = getTextLayoutBounds(font, fontRenderContext, 0, currentLocation, "(");
		// The union starts from the box of "(" on the first line, so an empty array still gives a
		// box of that size.
		for (int i = 0; i < textArray.length; i++) {
			String text = textArray[i];

			//if empty string, just set it to space so we don't get exceptions
			if(text.length()== 0) {
				text = " ";
			}

			// Line i's box is placed i line heights below the location.
			result.add(getTextLayoutBounds(font, fontRenderContext, i * textHeight, currentLocation, text));
		}

		return result;
	}

	private static Rectangle2D getTextLayoutBounds(Font font, FontRenderContext fontRenderContext, double deltaY, Point2D currentLocation, String text) {
		TextLayout textLayout = new TextLayout(text, font, fontRenderContext);
		return RenderableText.getTextLayoutBounds(currentLocation.getX(), currentLocation.getY() + deltaY, textLayout);
	}

	private static Rectangle2D getTextLayoutBounds(double positionX, double positionY, TextLayout textLayout) {
		Rectangle2D textLayoutBounds = textLayout.getBounds();

		// TextLayout.getBounds covers visible glyphs only, so adding the gap between full and
		// visible advance counts trailing whitespace in the width; the baseline-relative bounds
		// are then shifted by the position.
		double paddingWidth = textLayout.getAdvance() - textLayout.getVisibleAdvance();
		textLayoutBounds.setRect(textLayoutBounds.getX() + positionX, textLayoutBounds.getY() + positionY, textLayoutBounds.getWidth() + paddingWidth, textLayoutBounds.getHeight());

		return textLayoutBounds;
	}

	private Point2D getCurrentLocation(SliceToScreenConverter converter) {
		// Slice positions go through the converter; relative ones scale by the panel size, so
		// (0.5, 0.25) on an 800 by 600 panel gives (400, 150).
		if (mIsSliceCoordinates){
			return converter.convertSliceToScreenPoint(mPosition);
		}

		Dimension panelSize = converter.getPanelSize();
		return new Point2D.Double(mPosition.getX() * panelSize.getWidth(), mPosition.getY() * panelSize.getHeight());
	}

	private String getAnnotationUnits() {
		// PIXEL marks slice coordinates and DISPLAY relative ones; readFromDicom maps them back
		// the same way.
		if (mIsSliceCoordinates){
			return "PIXEL";
		}

		return "DISPLAY";
	}

	@Override
	public boolean isDicomTextObject(){
		return true;
	}

	public Double getRelativeFontHeight() {
		return mRelativeFontHeight;
	}

	@Override
	public void writeToDicom(DicomObject dicomObject, int sequenceItemIndex, int graphicAnnotationsIndex) throws DicomException {
		Sequences seq = new Sequences(dicomObject);
		seq.set(1381, sequenceItemIndex,
				1387, graphicAnnotationsIndex,
				1384, getAnnotationUnits());
		// Lines are stored joined with \n, so text built with \r\n breaks comes back from
		// readFromDicom with \n breaks.
		seq.set(1381, sequenceItemIndex,
				1387, graphicAnnotationsIndex,
				1386, getText());

		Point2D position = mPosition;
		// Only slice positions are shifted from centre to corner convention; relative positions
		// are written unchanged, matching readFromDicom, which shifts back only for PIXEL units.
		if (mIsSliceCoordinates){
			position = RenderingUtils.convertCentreToCornerPoint(mPosition);
		}


		seq.set(1381, sequenceItemIndex,
				1387, graphicAnnotationsIndex,
				1391, new Double(position.getX()), 0);
		seq.set(1381, sequenceItemIndex,
				1387, graphicAnnotationsIndex,
				1391, new Double(position.getY()), 1);

		seq.set(1381, sequenceItemIndex,
				1387, graphicAnnotationsIndex,
				1392, "N");
	}

	private static void throwDicomException(DicomObject dicomObject, String message) throws DicomException {
		throw new DicomException(message + " in DICOM UID = " + dicomObject.getS(63));
	}

	public static RenderableText readFromDicom(DicomObject dicomObject, int sequenceItemIndex, int graphicAnnotationsIndex) throws DicomException{
		Sequences seq = new Sequences(dicomObject);

		// Validate the text object.
		int textObjectSequenceSize = seq.getSize(1381, sequenceItemIndex, 1387);
		// A size of 0 stops the read; any other size goes on to read the item at the given index.
		if (textObjectSequenceSize == 0){
			throwDicomException(dicomObject, "Did not find text object sequence");
		}

		String text = seq.getS(1381, sequenceItemIndex, 1387, graphicAnnotationsIndex, 1386);

		// Blank text yields no object.
		if (isTextBlank(text)) {
			return null;
		}

		Point2D position;
		boolean isSliceCoordinates = false;
		try{
			// The anchor point and its units are tried first; if either coordinate is missing, the
			// bounding-box corner named in the debug message and its own units are used instead,
			// and a second miss throws.
			position = getTextObjectPoint(dicomObject, sequenceItemIndex, graphicAnnotationsIndex, 1391);
			String annotationUnits = getTextObjectAnnotationUnits(dicomObject, sequenceItemIndex, graphicAnnotationsIndex, 1384);
			if (position == null) {
				DebugUtilities.printDebug("RenderableText: No AnchorPoint found, resorting to BoundingBoxTLHC");
				position = getTextObjectPoint(dicomObject, sequenceItemIndex, graphicAnnotationsIndex, 1389);
				annotationUnits = getTextObjectAnnotationUnits(dicomObject, sequenceItemIndex, graphicAnnotationsIndex, 1383);
			}

			if (position == null){
				throwDicomException(dicomObject, "Found no AnchorPoint or BoundingBoxTLHC for text object");
			}
			// PIXEL means slice coordinates and DISPLAY relative ones; any other units value, null
			// included, throws.
			if ("PIXEL".equals(annotationUnits)){
				isSliceCoordinates = true;
			}
			else if ("DISPLAY".equals(annotationUnits)){
				isSliceCoordinates = false;
			}
			else{
				throwDicomException(dicomObject, "Cannot handle graphic annotation with units of " + annotationUnits);
			}

			if (isSliceCoordinates){
				position = RenderingUtils.convertCornerToCentrePoint(position);
			}
		}
		catch (DicomException e) {
			// DicomExceptions from the checks pass through unchanged so their messages survive;
			// any other exception is replaced by a generic DicomException carrying the original
			// stack trace.
			throw e;
		}
		catch (Exception e) {
			DicomException exception = new DicomException("Error reading anchor point coordinates from text object");
			exception.setStackTrace(e.getStackTrace());
			throw exception;
		}

		// The result has the default colour, no shadow and no relative font height.
		return new RenderableText(position, isSliceCoordinates, text);
	}

	public boolean isSliceCoordinates() {
		return mIsSliceCoordinates;
	}

	public Point2D getPosition() {
		return mPosition;
	}

	String[] getTextArray() {
		return mText;
	}

	public String getText() {
		return StringJoin.arrayJoin(mText, "\n");
	}

	private static Point2D getTextObjectPoint(DicomObject dicomObject, int sequenceItemIndex, int graphicAnnotationsIndex, int anchorPointTag) throws DicomException {
		Sequences sequences = new Sequences(dicomObject);
		Float xCoord = (Float)sequences.get(1381, sequenceItemIndex, 1387, graphicAnnotationsIndex, anchorPointTag, 0);
		Float yCoord = (Float)sequences.get(1381, sequenceItemIndex, 1387, graphicAnnotationsIndex, anchorPointTag, 1);
		// Both coordinates must be present; otherwise null lets readFromDicom fall back, and a
		// value that is not a Float fails the cast and reaches the caller's exception handler.
		if (xCoord != null && yCoord != null) {
			return new Point2D.Float(xCoord.floatValue(), yCoord.floatValue());
		}
		return null;
	}

	private static String getTextObjectAnnotationUnits(DicomObject dicomObject, int sequenceItemIndex,int graphicAnnotationsIndex, int tag) throws DicomException {
		Sequences sequences = new Sequences(dicomObject);
		return sequences.getS(1381, sequenceItemIndex, 1387, graphicAnnotationsIndex, tag);
	}

}
