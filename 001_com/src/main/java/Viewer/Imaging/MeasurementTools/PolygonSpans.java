package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.rendering.renderableobject.PolygonalRegion;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Rasterizes a region into a mask and reports the runs of covered pixels per row.
 */
class PolygonSpans implements RoiSource
{
	private static final double HALF_PIXEL = 0.5;

	private final Raster raster;
	private final int[] rowBuffer;
	private final Rectangle bounds;

	static RoiSource rasterize(PolygonalRegion region)
	{
		return fromRenderable(toRenderable(region));
	}

	static RoiSource fromRenderable(Renderable renderable)
	{
		Rectangle slice = toPixelRect(renderable.getBounds());
		// A zero width or height means there are no pixels to scan, so an empty source is
		// returned.
		if (slice.getWidth() < 1) {
			// there are no pixels available
			return new EmptySpans();
		}
		else if (slice.getHeight() < 1) {
			// there are no pixels available
			return new EmptySpans();
		}
		else {
			// let's build up our generator
			return new PolygonSpans(renderable);
		}
	}

	private PolygonSpans(Renderable renderable)
	{
		this.bounds = toPixelRect(renderable.getBounds());
		this.raster = renderMask(renderable, bounds, HALF_PIXEL);
		// One shared buffer per instance, so getRuns is not reentrant and its result is
		// overwritten by the next call.
		this.rowBuffer = new int[raster.getBounds().width];
	}

	private static Raster renderMask(Renderable renderable, Rectangle tightBounds, double halfPixel)
	{
		// Two bits per pixel packed into bytes, sized to the pixel bounds with origin at 0,0.
		WritableRaster raster = Raster.createWritableRaster(new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE, tightBounds.width, tightBounds.height, 2), new Point(0, 0));
		IndexColorModel bitColorModel = createPalette();
		Graphics2D g2d = (Graphics2D)new BufferedImage(bitColorModel, raster, false, new Hashtable()).getGraphics();
		// With antialiasing on, partly covered edge pixels get nonzero values and so count as
		// covered.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Shifts the region so bounds.x,bounds.y maps to raster 0,0, plus half a pixel so samples
		// fall on pixel centres.
		g2d.translate(-tightBounds.x+halfPixel, -tightBounds.y+halfPixel);

		renderable.draw(g2d);

		return raster;
	}

	private static Rectangle toPixelRect(Rectangle2D rect)
	{
		// Flooring the minimums and ceiling the maximums widens the boundary, so the
		// result covers every pixel the region touches.
		int left = (int)Math.floor(rect.getX());
		int top = (int)Math.floor(rect.getY());
		int right = (int)Math.ceil(rect.getMaxX());
		int bottom = (int)Math.ceil(rect.getMaxY());


		return new Rectangle(left, top, right-left, bottom-top);
	}

	Rectangle getPixelBounds()
	{
		return (Rectangle)bounds.clone();
	}

	@Override
	public RowRange getBounds()
	{
		// The row range is inclusive; for example, y 10 with height 3 gives rows 10 to 12.
		return new RowRange(bounds.y, bounds.y + raster.getHeight() - 1);
	}

	/*
	 * Generates and returns all RowRanges for the given row that fall within the
	 * corresponding interior region. The RowRanges that are returned are absolute so
	 * that they can be matched directly against the data regardless of any bounds that
	 * may exist in the underlying raster mask.
	 */
	@Override
	public List getRuns(int row)
	{
		int left = bounds.x;
		int bottom = bounds.y;
		// Rows outside the mask have no runs.
		if (row < bottom || row >= bottom + raster.getHeight()) {
			return Collections.EMPTY_LIST;
		}
		int[] pixels = readRow(row-bottom);

		// now we convert all the runs of set pixels into runs
		List runs = new ArrayList();
		int x = 0;
		while (x < pixels.length) {
			while (x < pixels.length && (pixels[x] == 0)) {
				++x;
			}
			if (x == pixels.length) {
				break; // we didn't find a new slice
			}

			// new span of data, find end
			int startX = x;
			while (x < pixels.length && (pixels[x] != 0)) {
				++x;
			}
			// Columns are shifted back by bounds.x, so each run is inclusive and in absolute
			// columns.
			RowRange range = new RowRange(startX+left, x-1+left);
			runs.add(range);
		}

		return runs;
	}

	private int[] readRow(int row)
	{
		SampleModel sampleModel = raster.getSampleModel();
		DataBuffer dataBuffer = raster.getDataBuffer();
		sampleModel.getPixels(0, row, rowBuffer.length, 1, rowBuffer, dataBuffer);
		return rowBuffer;
	}

	private static IndexColorModel createPalette()
	{
		// Four levels to match the two-bit samples.
		byte[] r = {0, 64, -128, -64};
		return new IndexColorModel(8, 2, r, r, r);
	}

	// for debugging...
	void printMask()
	{
		SampleModel sampleModel = raster.getSampleModel();
		DataBuffer dataBuffer = raster.getDataBuffer();
		for (int y = 0; y < raster.getBounds().height; ++y) {
			sampleModel.getPixels(0, y, rowBuffer.length, 1, rowBuffer, dataBuffer);
			for (int x = 0; x < rowBuffer.length; ++x) {
				System.out.print(rowBuffer[x]);
			}
			System.out.println();
		}
		System.out.println();
	}

	private static Renderable toRenderable(PolygonalRegion region)
	{
		IdentityTransformer transformer = new IdentityTransformer();
		return new PolygonalRegionRenderable(region, transformer);
	}
}
