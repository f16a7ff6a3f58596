/*
 * Fills the area outside a display shutter with a constant grey level. It composites a constant
 * image over the input through an alpha mask rasterised from the shutter's polygon, circle and
 * rectangle. The mask is rebuilt only when the image id, enable flag or undersampling factor
 * changes, and these values are recorded on every call for testForModification. The colour channel
 * is rebuilt on each call, and release disposes both channels.
 */
package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.ImageRenderParameters;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

import javax.media.jai.PlanarImage;
import javax.media.jai.operator.CompositeDescriptor;
import javax.media.jai.operator.ConstantDescriptor;

public class DisplayShutterImageRenderingStep extends RenderingStep {

	public static final String DISPLAY_SHUTTER_ENABLED_KEY = "DisplayShutterEnabledKey";
	
	private PlanarImage mMaskColourChannel;
	private PlanarImage mMaskAlphaChannel;
																						   
	private ImageId mLastImageId;
	private boolean mLastShutterEnabled = false;
	private int mLastActualUndersamplingFactor = -1;
	
																						   
	@Override
	protected PlanarImage createImage(PlanarImage image, ImageRenderParameters renderParameters) {
		// Evaluated before the last-* fields below are overwritten, so the comparison uses the
		// previous call's values.
		boolean modified = testForModification(renderParameters);
		DisplayShutter shutter = renderParameters.getDisplayShutter();
		mLastImageId = renderParameters.getImageId();
		mLastShutterEnabled = isDisplayShutterEnabled(renderParameters);
		mLastActualUndersamplingFactor = renderParameters.getActualUndersamplingFactor();
		
		if (!mLastShutterEnabled) {
			return image;
		}
		
		// Without shapes the image passes through, and any mask built earlier is left in place.
		if (shutter == null || shutter.getShutterShapes().size() <= 0) { 
			return image; 
		}
		
		Dimension dimension = image.getBounds().getSize();
		if (modified) {
			createMaskAlphaChannel(
				createShape(shutter, renderParameters.getImageParameters()), dimension, mLastActualUndersamplingFactor);
		}
		
		// createShape returns null when no shape applies, for example when the only shutter is a
		// rectangle covering the whole image. No mask is then built and the image is unchanged.
		if (mMaskAlphaChannel == null) { 
			return image; 
		}

		createMaskColourChannel(getFillValue(shutter), dimension);

		// The mask is alpha for the constant image: its white background (255) shows the fill
		// value, and black pixels inside the shape show the image.
		return CompositeDescriptor.create(mMaskColourChannel, 
										  image, 
										  mMaskAlphaChannel, 
										  null, Boolean.FALSE, 
										  CompositeDescriptor.NO_DESTINATION_ALPHA, 
										  null);
	}

	
	@Override
	protected boolean testForModification(ImageRenderParameters renderParameters) {
		return !isSameImageId(mLastImageId, renderParameters.getImageId())
				|| mLastShutterEnabled != isDisplayShutterEnabled(renderParameters)
				|| mLastActualUndersamplingFactor != renderParameters.getActualUndersamplingFactor();
	}
	

	private boolean isDisplayShutterEnabled(ImageRenderParameters imageRenderParameters) {
		Object obj = imageRenderParameters.getDisplayState(DISPLAY_SHUTTER_ENABLED_KEY);
		return (obj != null) ? ((Boolean)obj).booleanValue() : true;
	}
	
	
	@Override
	void release() {
		super.release();
		if (mMaskAlphaChannel != null) {
			mMaskAlphaChannel.dispose();
		}
		if (mMaskColourChannel != null) {
			mMaskColourChannel.dispose();
		}
		mMaskAlphaChannel = null;
		mMaskColourChannel = null;
		this.mLastImageId = null;
	}
	

	private int getFillValue(DisplayShutter shutter) {
		Integer presentationValue = shutter.getPresentationValue();
		if (presentationValue == null) {
			return 0;
		}
		
		// Takes the high byte of a 16-bit value, for example 65535 becomes 255 and 32768 becomes
		// 128.
		int shutterValue = presentationValue.intValue();
		return shutterValue / 256; // ToDo: see if we need to consider pixelaspectratio here
	}

	
	private void createMaskColourChannel(int fillValue, Dimension dimension) {
		// One byte band, matching the single-band grey mask.
		Byte[] bandvalues = new Byte[] { new Byte((byte)fillValue) };
		
		if (mMaskColourChannel != null) {
			mMaskColourChannel.dispose();
		}
		
		mMaskColourChannel = ConstantDescriptor.create(new Float(dimension.getWidth()), new Float(dimension.getHeight()), bandvalues, null);
	}
	
	
	private void createMaskAlphaChannel(Shape shape, Dimension dimension, int actualUndersamplingFactor) {
		if (mMaskAlphaChannel != null) {
			mMaskAlphaChannel.dispose();
			mMaskAlphaChannel = null;
		}
		if (shape == null) { 
			return; 
		}
		
		// Same size as the (possibly undersampled) image, so mask pixels line up with image
		// pixels.
		BufferedImage shutterImage = new BufferedImage((int)dimension.getWidth(), 
														(int)dimension.getHeight(), 
														BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g2d = shutterImage.createGraphics();
		g2d.setBackground(Color.WHITE);
		g2d.setPaint(Color.BLACK);
		// Src composite writes the paint values exactly, so the mask holds only 255 outside and 0
		// inside the shape.
		g2d.setComposite(AlphaComposite.Src);
		
		g2d.clearRect(0, 0, shutterImage.getWidth(), shutterImage.getHeight());
		
		// Shapes are in full-resolution image pixels, so they are shrunk to match the undersampled
		// image. For example, with a factor of 2, a vertex at (100, 60) lands at (50, 30).
		if (actualUndersamplingFactor != 1) {
			g2d.scale((double)1 / actualUndersamplingFactor, (double)1 / actualUndersamplingFactor);
		}
		
		g2d.fill(shape);	
		mMaskAlphaChannel = PlanarImage.wrapRenderedImage(shutterImage);
	}
	

	private Shape createShape(DisplayShutter shutter, ImageParameters irp) {
		Area area = null;
		
		List vertices = shutter.getPolygonalShutterVertices();
		// Values come in row-then-column pairs, so an even count of at least two is required. They
		// are 1-based, so a pair [10, 20] gives the point x=19, y=9.
		if (vertices != null && vertices.size() > 1 && vertices.size() % 2 == 0) {
			Polygon polygon = new Polygon();
			for (Iterator it = vertices.iterator() ; it.hasNext() ;) {
				int y = ((Integer)it.next()).intValue() - 1;
				int x = ((Integer)it.next()).intValue() - 1;
				polygon.addPoint(x, y);
			}
			area = new Area(polygon);
		}
		
		Point centreOfCircle = shutter.getCircleCentre();
		if (centreOfCircle != null) {
			double width = shutter.getCircleRadius() * 2;
			// The vertical diameter is scaled by the pixel aspect ratio, and the centre is shifted
			// by 1 to convert from 1-based coordinates.
			double height = width * irp.getImagePixelAspectRatio();
			Ellipse2D.Double ellipse = new Ellipse2D.Double(
				centreOfCircle.getX() - width/2 - 1, centreOfCircle.getY() - height/2 - 1, 
				width, height);
			if (area == null) {
				area = new Area(ellipse);
			} else { 
				// Shapes combine by intersection, so only the region inside every given shape
				// stays visible.
				area.intersect(new Area(ellipse));
			}
		}
		
		Rectangle rectangle = shutter.getRectangularShutter();
		if (rectangle != null) {
			// Moves the rectangle to 0-based coordinates, matching the polygon and circle.
			rectangle.setLocation((int)rectangle.getX() - 1, (int)rectangle.getY() - 1);
			// A rectangle covering the whole image would mask nothing, so it is not added to the
			// area.
			if (!containsWholeImage(rectangle, irp)) {
				if (area == null) {
					area = new Area(rectangle);
				} else {
					area.intersect(new Area(rectangle));
				}
			}
		}
					
		return area;
	}


	private static boolean containsWholeImage(Rectangle rectangle, ImageParameters irp) {
		// Compares against the last pixel index, so a 512-pixel-wide image needs maxX of at least
		// 511.
		return rectangle.getMinX() <= 0
			&& rectangle.getMinY() <= 0
			&& rectangle.getMaxX() >= (irp.getWidth() - 1)
			&& rectangle.getMaxY() >= (irp.getHeight() - 1);
	}

}
