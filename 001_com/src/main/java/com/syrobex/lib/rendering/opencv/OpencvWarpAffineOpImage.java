/*
 * Computes each destination tile of an affine warp by turning the whole source raster into a Mat
 * and running Imgproc.warpAffine with a matrix made for that tile, then copying the result back
 * into the destination raster.
 */
package com.syrobex.lib.rendering.opencv;

import com.syrobex.lib.rendering.opencv.OpencvUtils.ReleasableMat;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.Interpolation;

import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class OpencvWarpAffineOpImage extends OpencvAffineOpImage
{
	public OpencvWarpAffineOpImage(final RenderedImage image, final AffineTransform affineTransform, final Interpolation interpolation)
	{
		super(image, null, null, null, affineTransform, interpolation, null);
	}

	@Override
	protected void computeRect(final Raster[] sources, final WritableRaster dest, final Rectangle destRect)
	{
		final Raster source = sources[0];

		final Rectangle srcTile = source.getBounds();
		ReleasableMat opencvTransform = null;
		ReleasableMat sourceImage = null;
		ReleasableMat destImage = null;
		try
		{
			opencvTransform = getTileTransform(destRect, srcTile);
			sourceImage = OpencvUtils.buildSourceImage(source, srcTile);
			destImage = OpencvUtils.createMatLikeRaster(dest, destRect);

			// Without an inverse-map flag, OpenCV treats the matrix as mapping source Mat
			// positions to destination Mat positions.
			Imgproc.warpAffine(sourceImage, destImage, opencvTransform, new Size(destRect.width, destRect.height), OpencvUtils.getOpencvInterpolation(mInterpolation));
			OpencvUtils.copyToDestinationRaster(dest, destRect, destImage);
		}
		finally
		{
			// Only Mats that were created are deleted, so an exception midway still releases the
			// rest.
			if (opencvTransform != null)
			{
				opencvTransform.delete();
			}

			if (sourceImage != null)
			{
				sourceImage.delete();
			}

			if (destImage != null)
			{
				destImage.delete();
			}
		}
	}

	private ReleasableMat getTileTransform(final Rectangle dstTile, final Rectangle srcTile)
	{
		final AffineTransform finalAffineTransform = new AffineTransform();
		//we are translating from 0 to the top-left of the destination rectangle, we need to account for this in the transform
		finalAffineTransform.translate(-dstTile.x - 0.5, -dstTile.y - 0.5);
		// With srcTile.x = 100, source Mat column 0 becomes global x 100.5, its pixel centre,
		// before mTransform applies.
		finalAffineTransform.concatenate(mTransform);
		finalAffineTransform.translate(srcTile.x + 0.5, srcTile.y + 0.5);
		final ReleasableMat opencvTransform = OpencvUtils.buildOpencvTransform(finalAffineTransform);
		return opencvTransform;
	}
}
