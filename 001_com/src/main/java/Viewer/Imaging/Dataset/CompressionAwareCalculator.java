/*
 * Extends the coverage calculation so that, while visiting images, it also tracks whether
 * compression may be used, the statistics with the smallest nonzero X offset, whether every
 * visited image has enabled statistics, and optionally whether any image is lossy compressed. The
 * create method resets the calculator before visiting all given ids. A later getCoverage call
 * writes a coverage-derived timestamp and the lossless flag into the best-quality state.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.List;

public class CompressionAwareCalculator extends ImageCoverageCalculator {
	private boolean compressionEligible = true;
	private SliceState bestQuality = new SliceState();
	private boolean uniformLossless = true;
	private boolean detectLossy = true;
	private boolean lossyDetected = false;

	public CompressionAwareCalculator(ImageDataset series, boolean detectLossy) {
		super(series);
		this.detectLossy = detectLossy;
		VolumeImageBuffer imageEntry = series.getImageBuffer(series.getFirstImageId());
		bestQuality.copyFrom(imageEntry.getStatistics());
	}

	@Override
	public void reset(int expectedCount) {
		super.reset(expectedCount);
		lossyDetected = false;
		compressionEligible = true;
		bestQuality = new SliceState();
		uniformLossless = true;
	}

	@Override
	public void visit(ImageId imageId) {
		super.visit(imageId);
		
		if (compressionEligible) {
			// Once one image is not ready, eligibility stays false and the remaining checks are
			// skipped for every later image.
			compressionEligible = SeriesUtils.isReady(series, imageId);
		}

		if (!compressionEligible) {
			return;
		}

		VolumeImageBuffer entry = series.getImageBuffer(imageId);
		SliceState statistics = entry.getStatistics();
		double offsetX = bestQuality.getOffsetX();
		// A zero X offset in bestQuality marks that no statistics have been taken yet, so the
		// first eligible image is always copied.
		if (offsetX == 0 || statistics.getOffsetX() < offsetX) {
			bestQuality.copyFrom(statistics);
		}

		if (uniformLossless) {
			uniformLossless = statistics.isEnabled();
		}

		if (!lossyDetected && detectLossy) {
			lossyDetected = SeriesHeaderUtils.isLossyCompressedImage(series.getSeriesHeader(), imageId);
		}
	}

	@Override
	public double getCoverage() {
		double coverage = super.getCoverage();
		// For example, coverage 0.5 with threshold 200 gives timestamp 100; each call rewrites
		// these fields of the shared bestQuality object.
		long timestamp = (long) (coverage * bestQuality.getThreshold());
		bestQuality.setTimestamp(timestamp);
		bestQuality.setEnabled(uniformLossless);
		return coverage;
	}

	public boolean isLossyDetected() {
		return lossyDetected;
	}

	public SliceState getBestQuality() {
		return bestQuality;
	}

	public boolean canUseCompression() {
		return series.isEnabled() && compressionEligible;
	}

	public static CompressionAwareCalculator create(ImageDataset series, List imageIds, boolean detectLossy) {
		CompressionAwareCalculator calculator = new CompressionAwareCalculator(series, detectLossy);
		calculator.reset(imageIds.size());
		SeriesUtils.visitAll(imageIds.iterator(), calculator);
		return calculator;
	}
}
