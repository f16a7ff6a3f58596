/*
 * Draws a list of renderable objects onto a Graphics2D. Ordinary objects draw themselves through
 * the slice-to-screen converter. Text that matches the presentation-state predicate is then
 * grouped by Y position and laid out in panel fractions. A line of exactly two texts is drawn as
 * an aligned pair, and the font may be shrunk on the shared Graphics2D to fit the requested
 * height.
 */
package com.syrobex.lib.rendering;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;

public class RenderableObjectRenderer
{
	/**
	 * Scales x by 10000 and truncates the difference to int, so texts whose x differs by less than
	 * 1/10000 compare equal; 0.25 against 0.2500501 gives (int)-0.501 = 0.
	 */
	static class RenderableObjectLineXComparator implements Comparator<RenderableText> {
		public int compare(RenderableText o1, RenderableText o2) {
			return (int)(o1.getPosition().getX() * 10000D - o2.getPosition().getX() * 10000D);
		}
	}

	public RenderableObjectRenderer()
	{
	}

	/**
	 * Ordinary objects are drawn first and the matching text last, so that text lands on top.
	 */
	public static void drawRenderableObjects(Graphics2D g2d, List renderables, SliceToScreenConverter sliceToScreenConverter)
	{
		Predicate swRenderableTextPredicate = DicomPresentationStateParser.getSWRenderableTextPredicate();
		List renderablesExceptSWText = CollectionUtilities.filter(renderables, new CollectionUtilities.NotPredicate(swRenderableTextPredicate));
		RenderableObject renderable;
		// The draw call is in the update clause, so it runs after each cast.
		for(Iterator renderableIterator = renderablesExceptSWText.iterator(); renderableIterator.hasNext(); renderable.draw(g2d, sliceToScreenConverter))
			renderable = (RenderableObject)renderableIterator.next();

		// The same predicate splits the list, so each object falls in exactly one of the two
		// passes.
		List onlySWText = CollectionUtilities.filter(renderables, swRenderableTextPredicate);
		renderTextWithNoSliceCoordinates(g2d, sliceToScreenConverter.getPanelSize(), onlySWText, sliceToScreenConverter);
	}

	/**
	 * Lays out text that carries panel fractions rather than slice coordinates; the first text's
	 * relative height sets the font for all of them.
	 */
	private static void renderTextWithNoSliceCoordinates(Graphics2D g2d, Dimension panelDimensions, List onlySWText, SliceToScreenConverter sliceToScreenConverter)
	{
		if(onlySWText.isEmpty())
			return;
		// May be null, in which case setupFontSizeIfNeeded leaves the font unchanged.
		Double textHeight = ((RenderableText)onlySWText.get(0)).getRelativeFontHeight();
		double maxCharWidth = setupFontSizeIfNeeded(g2d, textHeight, panelDimensions.getHeight());
		Map horizontalTextPairs = DicomPresentationStateParser.getMapOnYPosition(onlySWText);
		Iterator lineIterator = horizontalTextPairs.values().iterator();
		do
		{
			if(!lineIterator.hasNext())
				break;
			List lineObjects = (List)lineIterator.next();
			// Only lines of exactly two texts get the paired layout; any other count is drawn one
			// by one with a shadow.
			if(lineObjects.size() == 2)
				drawLineTextObjects(g2d, panelDimensions, maxCharWidth, lineObjects);
			else
			{
				for(Iterator textIterator = lineObjects.iterator(); textIterator.hasNext();)
				{
					RenderableText text = (RenderableText)textIterator.next();
					text.drawWithShadow(g2d, sliceToScreenConverter);
				}

			}
		} while(true);
	}

	/**
	 * Only ever shrinks the font, and the new font stays set on g2d for every later draw. Returns
	 * the widest character width of whichever font is current.
	 */
	static double setupFontSizeIfNeeded(Graphics2D g2d, Double requestedHeight, double available)
	{
		Font oldFont = g2d.getFont();
		double maxCharWidth = oldFont.getMaxCharBounds(g2d.getFontRenderContext()).getWidth();
		double maxCharHeight = oldFont.getMaxCharBounds(g2d.getFontRenderContext()).getHeight();
		if(requestedHeight == null)
			return maxCharWidth;
		// The requested height is a fraction of the available pixels; 0.02 of a 1000-pixel panel
		// is 20 pixels.
		double requestedPixelSize = requestedHeight.doubleValue() * available;
		// Scales the size by target over actual; a 20-point font with 30-pixel characters and a
		// 20-pixel target becomes about 13.3 points.
		if(maxCharHeight > requestedPixelSize)
		{
			float newFontSize = (float)(oldFont.getSize2D() * (requestedPixelSize / maxCharHeight));
			Font newFont = oldFont.deriveFont(newFontSize);
			g2d.setFont(newFont);
			maxCharWidth = newFont.getMaxCharBounds(g2d.getFontRenderContext()).getWidth();
		}
		return maxCharWidth;
	}

	/**
	 * Both texts are placed from the first text's position, so the second one's own position is
	 * ignored.
	 */
	private static void drawLineTextObjects(Graphics2D g2d, Dimension panelDimensions, double maxCharWidth, List horizontalTextPair)
	{
		List sortedRenderableTexts = getSortedOnXList(horizontalTextPair);
		if(sortedRenderableTexts.size() != 2)
			throw new IllegalArgumentException("The RenderableText list should contain exactly 2 elements");
		RenderableText firstTextObject = (RenderableText)sortedRenderableTexts.get(0);
		RenderableText secondTextObject = (RenderableText)sortedRenderableTexts.get(1);
		Point2D firstObjectPosition = firstTextObject.getPosition();
		Point2D firstObjectDisplayPoint = getDisplayPosition(panelDimensions, firstObjectPosition, maxCharWidth, false);
		RenderableText.drawText(firstTextObject.getText(), g2d, firstObjectDisplayPoint, true);
		// Same y as the first text, shifted right by DEFAULT_INDENT character widths; at x 0.1 on
		// an 800-pixel panel with 10-pixel characters, the pair sits at 80 and 95.
		Point2D secondDisplayPoint = getDisplayPosition(panelDimensions, firstObjectPosition, maxCharWidth, true);
		RenderableText.drawText(secondTextObject.getText(), g2d, secondDisplayPoint, true);
	}

	/**
	 * Sorts a copy so the caller's list keeps its order.
	 */
	private static List getSortedOnXList(List horizontalTextPair)
	{
		List sortedList = new ArrayList();
		sortedList.addAll(horizontalTextPair);
		Collections.sort(sortedList, new RenderableObjectLineXComparator());
		return sortedList;
	}

	/**
	 * Treats the position as fractions of the panel size, not slice coordinates, so the
	 * converter's transform is not applied.
	 */
	private static Point2D getDisplayPosition(Dimension panelDimensions, Point2D firstObjectPosition, double maxCharWidth, boolean second)
	{
		double relativeIndentation = 0.0D;
		if(second)
			relativeIndentation = DEFAULT_INDENT;
		double x = firstObjectPosition.getX() * panelDimensions.getWidth() + relativeIndentation * maxCharWidth;
		double y = firstObjectPosition.getY() * panelDimensions.getHeight();
		return new java.awt.geom.Point2D.Double(x, y);
	}

	private static final double DEFAULT_INDENT = 1.5D;
}
