/*
 * Wraps a BitmapOverlay for drawing and works out the bounding box of its set pixels once, on
 * first request. listFrom wraps a whole list in the same order.
 */
package com.syrobex.lib.rendering;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.BitmapOverlay;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

public class RenderableBitmapOverlay
{

	public RenderableBitmapOverlay(BitmapOverlay bitmapOverlay)
	{
		mBitmapOverlay = bitmapOverlay;
	}

	public BitmapOverlay getBitmapOverlay()
	{
		return mBitmapOverlay;
	}

	/**
	 * Computed lazily and cached, so later calls reuse the first scan; the overlay is assumed not
	 * to change afterwards.
	 */
	public Rectangle getBoundingBox()
	{
		if(mBoundingBox == null)
			mBoundingBox = extractBoundingBox();
		return mBoundingBox;
	}

	/**
	 * Scans every batch of active pixels and keeps the extremes; the +1 makes the box inclusive,
	 * so pixels (2,3) and (5,7) give Rectangle(2,3,4,5).
	 */
	private Rectangle extractBoundingBox()
	{
		BitmapOverlayPixelFinder pixelExtractor = new BitmapOverlayPixelFinder(getBitmapOverlay());
		// Sentinels of the largest and smallest int, so the first pixel always replaces them.
		int minX = 0x7fffffff;
		int minY = 0x7fffffff;
		int maxX = 0x80000000;
		int maxY = 0x80000000;
		boolean hasPixels = false;
		List pixels;
		// The finder signals the end of the overlay by returning null.
		while((pixels = pixelExtractor.findNextActivePixels()) != null)
		{
			for(Iterator pixelIterator = pixels.iterator(); pixelIterator.hasNext();)
			{
				Point pixel = (Point)pixelIterator.next();
				minX = Math.min(minX, pixel.x);
				minY = Math.min(minY, pixel.y);
				maxX = Math.max(maxX, pixel.x);
				maxY = Math.max(maxY, pixel.y);
				hasPixels = true;
			}

		}

		// With no set pixels, an empty rectangle at the origin is returned instead of the sentinel
		// values.
		if(hasPixels)
			return new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
		else
			return new Rectangle();
	}

	public static ImmutableList listFrom(ImmutableList bitmapOverlays)
	{
		com.google.common.collect.ImmutableList.Builder builder = ImmutableList.builder();
		BitmapOverlay bitmapOverlay;
		// The add sits in the update clause, so it runs after each element is read.
		for(Iterator iterator = bitmapOverlays.iterator(); iterator.hasNext(); builder.add(new RenderableBitmapOverlay(bitmapOverlay)))
			bitmapOverlay = (BitmapOverlay)iterator.next();

		return builder.build();
	}

	private final BitmapOverlay mBitmapOverlay;
	private Rectangle mBoundingBox;
}
