/*
 * Computes a weighted fraction of image data present: each visited image adds its range, capped at
 * its maximum or raised to it once loaded, to a sum and its maximum to a total. getCoverage
 * divides the two, extrapolating the total for unvisited images.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public class ImageCoverageCalculator implements ImageVisitor {
	private static double MAX_FRACTION = 0.99;

	protected ImageDataset series;
	private double weightedSum = 0;
	private double weightTotal = 0;
	private boolean allAllowed = true;
	private int countedImages = 0;
	private int expectedCount;

	public ImageCoverageCalculator(ImageDataset series) {
		this.series = series;
		expectedCount = series.getImageCount();
	}

	public void reset(int expected) {
		weightedSum = 0;
		weightTotal = 0;
		allAllowed = true;
		countedImages = 0;
		expectedCount = expected;
	}

	@Override
	public void visit(ImageId id) {
		double weight = series.getImageRange(id);
		double fraction = series.getImageMaxValue(id);

		// Images with a zero or negative maximum add nothing and are not counted, but their
		// completeness is still checked.
		if (fraction > 0) {
			countedImages++;

			if (series.isImageLoaded(id)) {
				weight = fraction;
			}
			if (weight > fraction) {
				weight = fraction;
			}
			weightedSum += weight;
			weightTotal += fraction;
		}
		if (!series.isImageComplete(id)) {
			allAllowed = false;
		}
	}

	public double getCoverage() {
		// Scales the total up for images not yet visited: 5 counted out of 10 expected doubles
		// the total.
		double total = weightTotal;
		if (countedImages < expectedCount && countedImages > 0) {
			total *= ((double) expectedCount)/countedImages;
		}
		
		if (total <= 0) {
			total = 1.0;
		}
		double coverage = weightedSum/total;

		if (coverage > MAX_FRACTION) {
			// For example, 0.995 becomes 0.99 when any visited image was incomplete, and 1.0 only
			// if all were complete.
			coverage = allAllowed ? 1.0 : MAX_FRACTION;
		}
		return coverage > 1.0 ? 1.0 : coverage;
	}
}
