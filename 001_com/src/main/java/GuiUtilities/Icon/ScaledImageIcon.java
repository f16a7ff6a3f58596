/*
 * An ImageIcon whose image is a resized copy of an original icon. The original is kept in
 * mOriginalImageIcon so that each resize starts from it, not from an already scaled copy. The
 * constructors either fix the height and keep the aspect ratio, or set the width and height
 * directly. The static scaleImageQuality is also used by IconCache.
 */
package GuiUtilities.Icon;

import GuiUtilities.Image.RenderingUtilities;

import com.google.common.base.Preconditions;

import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;

public class ScaledImageIcon extends ImageIcon
{
	private static final boolean FAST_SCALE = true;

	private ImageIcon mOriginalImageIcon;

	public ScaledImageIcon(Image theImage)
	{
		this(new ImageIcon(theImage));
	}

	public ScaledImageIcon(ImageIcon theImageIcon)
	{
		this(theImageIcon, theImageIcon.getIconHeight());
	}

	public ScaledImageIcon(ImageIcon theImageIcon, int theStandardHeight)
	{
		super(theImageIcon.getImage());

		initOriginalImageIcon(theImageIcon);

		scaleHeight(theStandardHeight);
	}

	public ScaledImageIcon(ImageIcon theImageIcon, int w, int h)
	{
		super(theImageIcon.getImage());

		initOriginalImageIcon(theImageIcon);

		setSize(w, h);
	}

	private void initOriginalImageIcon(ImageIcon theImageIcon)
	{
		// Wrapping a ScaledImageIcon reuses its original, so repeated wrapping does not scale an
		// already scaled image again.
		if (theImageIcon instanceof ScaledImageIcon)
			mOriginalImageIcon = ((ScaledImageIcon) theImageIcon).mOriginalImageIcon;
		else
			mOriginalImageIcon = theImageIcon;
	}

	private void scaleHeight(int theStandardHeight)
	{
		// Integer division keeps the aspect ratio. For example, a 100x50 original at a standard
		// height of 20 gives w = 20*100/50 = 40. An original of height 0 makes this divide by
		// zero.
		int w = (theStandardHeight * mOriginalImageIcon.getIconWidth()) / mOriginalImageIcon.getIconHeight();
		int h = theStandardHeight;

		setSize(w, h);
	}

	private void setSize(int w, int h)
	{
		setImage(safeScaleImage(w, h));
	}

	private Image safeScaleImage(int w, int h)
	{
		// Sizes are clamped to at least one pixel; for example, a width that computes to 0 becomes
		// 1.
		int safeW = Math.max(1, w);
		int safeH = Math.max(1, h);

		// When the original already has the requested size, the original image is returned as is.
		// This also keeps scaleImageHighQualityFast's precondition from throwing.
		if (mOriginalImageIcon.getImage().getHeight(null) == safeH && mOriginalImageIcon.getImage().getWidth(null) == safeW)
			return mOriginalImageIcon.getImage();
		else
			return scaleImageQuality(mOriginalImageIcon.getImage(), safeW, safeH);
	}

	public static Image scaleImageQuality(Image theImage, int w, int h)
	{
		// FAST_SCALE is a constant true, so the fast branch is the one taken.
		if (FAST_SCALE)
			return scaleImageHighQualityFast(theImage, w, h);
		else
			return scaleImageHighQualitySlow(theImage, w, h);
	}

	private static Image scaleImageHighQualitySlow(Image theImage, int w, int h)
	{
		return theImage.getScaledInstance(w, h, Image.SCALE_SMOOTH);
	}

	private static Image scaleImageHighQualityFast(Image theImage, int w, int h)
	{
		// Throws IllegalArgumentException when the target size equals the source size, so callers
		// must rule that out first, as safeScaleImage and IconCache do.
		Preconditions.checkArgument((theImage.getHeight(null) != h) || (theImage.getWidth(null) != w), "Original is the same size as the scaled version.");
		// Bilinear interpolation is chosen when the height shrinks and bicubic otherwise.
		return RenderingUtilities.scaleImage(theImage, w, h, theImage.getHeight(null) > h ? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_BICUBIC, 3);
	}
}
