/*
 * Opens a wavelet image source for a series as a cancellable task and returns it after passing it
 * through a mapper, which is the identity mapper by default. call resolves the series location and
 * fetches connection parameters for its host. It then builds and initializes the source with a
 * compression target and registers the source as the current cancellable. A lock guards the
 * cancelled flag and the current cancellable, so cancel stops whichever step is active and every
 * later check throws CancellationException.
 */
package MelvaVo;

import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.imagesource.CompressionRatioCalculator;
import com.syrobex.lib.waveletclient.imagesource.CompressionRatioCalculators;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;
import com.syrobex.lib.waveletclient.imagesource.WaveletSeriesImageSource;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

import java.util.concurrent.CancellationException;

public class SeriesLoadTask implements CancellableCallable {

	private static SeriesImageSourceMapper defaultTransform = new IdentityTransform();

	/**
	 * Target compressed size, in bytes, passed to the compression ratio calculator.
	 */
	private static final long TARGET_SIZE_BYTES = 20000L;
	
	public static SeriesLoadTask create(Series2 series, WaveletParametersSource thumbnailProvider) {
		return createWithTransform(series, thumbnailProvider, defaultTransform);
	}

	public static SeriesLoadTask createWithTransform(Series2 series, WaveletParametersSource thumbnailProvider, SeriesImageSourceMapper transform) {
		return new SeriesLoadTask(series, thumbnailProvider, transform);
	}

	private final Series2 series;
	private final WaveletParametersSource thumbnailProvider;
	private final SeriesImageSourceMapper transform;

	private final Object lock = new Object();
	
	private Cancellable activeCancellable = Cancellable.NULL_INSTANCE;
	
	private boolean cancelled = false;

	private SeriesLoadTask(Series2 series, WaveletParametersSource thumbnailProvider,
			SeriesImageSourceMapper transform) {
		this.series = series;
		this.thumbnailProvider = thumbnailProvider;
		this.transform = transform;
	}

	@Override
	public Object call() throws Exception {
		
		throwIfCancelled();
		PacsSeriesLocation pacsSeriesLocation = resolveLocation(series);

		throwIfCancelled();
		WaveletConnectionParameters waveletParameters = thumbnailProvider.getParameters(pacsSeriesLocation.getHostName());
		SeriesImageSource imageSource = new WaveletSeriesImageSource(series.getSeriesInstanceUid(),
				String.valueOf(series.getSeriesNumber()), series.getSeriesHeader().getStudyAccessionNumber(),
				waveletParameters);

		// Initialization runs before the source is registered for cancellation, so a cancel that
		// arrives during it is only noticed in the block below.
		imageSource.initialize(createCompressionCalculator());

		synchronized (this.lock) {
			Cancellable cancellable = wrapCancellable(imageSource);
			activeCancellable = cancellable;
			// Checking again under the lock covers a cancel that ran while the source was being
			// built. In that case the new source is closed and the call fails instead of returning
			// it.
			if (cancelled) {
				activeCancellable.cancel();
				throw new CancellationException();
			}
		}

		return transform.transform(imageSource);
	}

	private static CompressionRatioCalculator createCompressionCalculator() {
		return CompressionRatioCalculators.createForTargetCompressedSize(TARGET_SIZE_BYTES);
	}

	private static Cancellable wrapCancellable(SeriesImageSource imageSource) {
		return new SourceCancellable(imageSource);
	}

	private PacsSeriesLocation resolveLocation(Series2 dataSet) throws Exception {
		CancellableCallable searchCallable = SeriesLocationHelper.createSearchCallable(dataSet);
		setActiveCancellable(searchCallable);
		return SeriesLocationHelper.resolveOnlineLocation(dataSet, searchCallable);
	}

	private void setActiveCancellable(Cancellable activeCancellable) {
		synchronized (lock) {
			// Checking inside the same lock means a task that is already cancelled never registers
			// the search, and any later cancel sees the search.
			throwIfCancelled();
			this.activeCancellable = activeCancellable;
		}
	}

	@Override
	public void cancel() {
		synchronized (lock) {
			cancelled = true;
			activeCancellable.cancel();
		}
	}

	private void throwIfCancelled() {
		synchronized (lock) {
			if (cancelled)
				throw new CancellationException();
		}
	}

}
