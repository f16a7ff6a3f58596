package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.rendering.renderableobject.PolygonalRegion;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.apache.commons.collections.Transformer;

/**
 * Lets a PolygonalRegion serve as a Renderable. Drawing passes the region the stored transformer
 * and a factor of 1.0, and the bounds come from the region's getBoundsSlice.
 */
final class PolygonalRegionRenderable implements Renderable
{
	final PolygonalRegion region;
	final Transformer transformer;

	PolygonalRegionRenderable(PolygonalRegion region, Transformer transformer)
	{
		this.region = region;
		this.transformer = transformer;
	}

	@Override
	public void draw(Graphics2D g2)
	{
		region.draw(g2, transformer, 1.0);
	}

	@Override
	public Rectangle2D getBounds()
	{
		return region.getBoundsSlice();
	}
}
