package com.syrobex.core.documentconversion.lib;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.Dimension;
import java.util.Map;

/** Utility methods for scaling images. */
public class ImageScaleUtilities {

	private ImageScaleUtilities() {
	}

	/**
	 * Checks the consistency of the specified parameter map.
	 *
	 * @throws IllegalArgumentException If the parameter map is in
	 *             inconsistent state.
	 */
	static void checkConversionParameters(Map<DocumentConversionParameter, ?> parameterMap) {
		Optional<Integer> pixelCount = DocumentConversionParameter.MaximumPixelCount.getInteger(parameterMap);
		Optional<Integer> maxWidth = DocumentConversionParameter.MaximumWidthInPixels.getInteger(parameterMap);
		Optional<Integer> maxHeight = DocumentConversionParameter.MaximumHeightInPixels.getInteger(parameterMap);

		String msg = null;
		// A pixel count is exclusive with width and height limits, and every limit that is given
		// must be at least 1. When both width and height are invalid, the height message is the
		// one reported.
		if (pixelCount.isPresent()) {
			if (maxWidth.isPresent() || maxHeight.isPresent()) {
				msg = String.format("Cannot specify %s when specifying %s and/or %s", DocumentConversionParameter.MaximumPixelCount,
						DocumentConversionParameter.MaximumWidthInPixels, DocumentConversionParameter.MaximumHeightInPixels);
			} else if (pixelCount.get() < 1) {
				msg = String.format("Invalid %s value: %s", DocumentConversionParameter.MaximumPixelCount, pixelCount.get());
			}
		} else {
			if (maxWidth.isPresent() && maxWidth.get() < 1) {
				msg = String.format("Invalid %s value: %s", DocumentConversionParameter.MaximumWidthInPixels, maxWidth.get());
			}
			if (maxHeight.isPresent() && maxHeight.get() < 1) {
				msg = String.format("Invalid %s value: %s", DocumentConversionParameter.MaximumHeightInPixels, maxHeight.get());
			}
		}

		if (msg != null) {
			throw new IllegalArgumentException(msg);
		}
	}

	/**
	 * Scales a rectangle with a given aspect ratio so that it fits within the
	 * specified maximum pixel count. Because of rounding, don't assume that
	 * width * height produces the same value as the maximum pixel count.
	 *
	 * @param aspectRatio The aspect ratio to scale the rectangle to fit (i.e.
	 *            width / height).
	 * @param maximumPixelCount The maximum number of pixels to allow.
	 * @return Size that fits in the maximum pixel count and has the same aspect
	 *         ratio.
	 * @throws IllegalArgumentException If aspectRatio is <= 0 or
	 *             maximumPixelCount <= 0.
	 * @throws IllegalStateException If resulting width or height value does not
	 *             fit in an integer.
	 */
	static Dimension scaleToFit(float aspectRatio, int maximumPixelCount) {
		Preconditions.checkArgument(aspectRatio > 0);
		Preconditions.checkArgument(maximumPixelCount > 0);

		// From w*h = n and w/h = r follows w = sqrt(n*r) and h = w/r. Example: ratio 2.0 and
		// 1000000 pixels give 1414 x 707, which is 999698 pixels, so the product may differ from
		// the maximum after rounding.
		long width = Math.round(Math.sqrt(maximumPixelCount * aspectRatio));
		long height = Math.round(width / aspectRatio);
		// Math.round returns a long here, so a very wide ratio can exceed int range; this check
		// keeps the casts below from silently wrapping.
		if (width > Integer.MAX_VALUE || height > Integer.MAX_VALUE) {
			throw new IllegalStateException(String.format("Integer overflow for aspect ratio %s and maximum pixel count %s: %s x %s", aspectRatio,
					maximumPixelCount, width, height));
		}

		return new Dimension((int) width, (int) height);
	}

	/**
	 * Scales the size of the rectangle defined by the specified
	 * image dimensions according to the specified parameter map.
	 *
	 * @param parameterMap Parameter map that specifies the scaling restrictions.
	 * @param imageWidth Default width of the image.
	 * @param imageHeight Default height of the image.
	 * @return Absent if default image size should not be changed (i.e. no scaling
	 *         requested or the scaling factor is the identity transformation). An
	 *         <code>Optional</code> with a scaled <code>Dimension</code>, otherwise.
	 */
	static Optional<Dimension> scaleSize(Map<DocumentConversionParameter, ?> parameterMap, int imageWidth, int imageHeight) {
		// The check runs again here because this method can be called without going through the
		// converter's own check.
		checkConversionParameters(parameterMap);

		Optional<Integer> optionalMaximumPixelCount = DocumentConversionParameter.MaximumPixelCount.getInteger(parameterMap);
		Optional<Integer> optionalMaxWidth = DocumentConversionParameter.MaximumWidthInPixels.getInteger(parameterMap);
		Optional<Integer> optionalMaxHeight = DocumentConversionParameter.MaximumHeightInPixels.getInteger(parameterMap);

		if (optionalMaximumPixelCount.isPresent()) {
			return scaleSize(imageWidth, imageHeight, optionalMaximumPixelCount.get());
		} else {
			return scaleSize(imageWidth, imageHeight, optionalMaxWidth, optionalMaxHeight);
		}
	}

	private static Optional<Dimension> scaleSize(int imageWidth, int imageHeight, Optional<Integer> optionalMaximumWidth,
			Optional<Integer> optionalMaximumHeight) {
		if (!optionalMaximumWidth.isPresent() && !optionalMaximumHeight.isPresent()) {
			return Optional.absent();
		}

		// A missing limit becomes Integer.MAX_VALUE, so only the limit that is given can cause
		// scaling.
		int maxWidth = optionalMaximumWidth.or(Integer.MAX_VALUE);
		int maxHeight = optionalMaximumHeight.or(Integer.MAX_VALUE);
		// Images already inside both limits are left as they are, so this path never scales up.
		if (imageWidth <= maxWidth && imageHeight <= maxHeight) {
			return Optional.absent();
		}

		float aspectRatio = (float) imageWidth / imageHeight;
		// a dimension of -1 lets Image.getScaledInstance preserve the aspect ratio
		if (imageWidth > maxWidth) {
			int scaledHeight = Math.round(maxWidth / aspectRatio);
			if (scaledHeight < maxHeight) {
				return Optional.of(new Dimension(maxWidth, -1));
			}
		}

		// Reached when only the height is over, or when fitting the width would still leave the
		// height at or above maxHeight.
		return Optional.of(new Dimension(-1, maxHeight));
	}

	private static Optional<Dimension> scaleSize(int imageWidth, int imageHeight, int maximumPixelCount) {
		Preconditions.checkArgument(maximumPixelCount > 0);
		Preconditions.checkArgument(imageWidth > 0 && imageHeight > 0);

		// Widening to long before multiplying keeps large images from overflowing int, for example
		// 50000 x 50000.
		long actualPixelCount = (long) imageWidth * imageHeight;
		if (actualPixelCount <= maximumPixelCount) {
			return Optional.absent();
		}

		float aspectRatio = (float) imageWidth / imageHeight;
		return Optional.of(scaleToFit(aspectRatio, maximumPixelCount));
	}
}
