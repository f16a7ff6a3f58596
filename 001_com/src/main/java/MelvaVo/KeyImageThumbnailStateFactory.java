/*
 * Creates the thumbnail generation states for one series and holds the shared machine, scheduler,
 * series, finder, listener, parameter source and executor, so each state gets the same
 * collaborators. The waiting state receives the factory itself so it can build the next states.
 * The initializing state starts loading when it is built. The key image state receives the
 * descriptor and the loaded presentation list.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;
import com.syrobex.viewer.thumbnails.provider.SeriesFinder;
import com.syrobex.viewer.thumbnails.provider.UiDispatcher;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

public class KeyImageThumbnailStateFactory {

	private final StateMachine stateMachine;
	private final UiDispatcher scheduler;
	private final DataSet series;
	private final SeriesFinder provider;
	private final ThumbnailProviderListener listener;
	private final WaveletParametersSource thumbnailProvider; 
	private final BoundedExecutor executor;

	public KeyImageThumbnailStateFactory(StateMachine stateMachine, UiDispatcher scheduler, DataSet series, SeriesFinder provider,
			ThumbnailProviderListener listener, WaveletParametersSource thumbnailProvider, BoundedExecutor executor) {
		this.stateMachine = stateMachine;
		this.scheduler = scheduler;
		this.series = series;
		this.provider = provider;
		this.listener = listener;
		this.thumbnailProvider = thumbnailProvider;
		this.executor = executor;
	}

	public ThumbnailGenerationState createWaitingState() {
		return new WaitingForRequestState(this.stateMachine, this);
	}

	public ThumbnailGenerationState createInitializingState() {
		// Each call builds a new state and therefore starts a new key image load.
		return new InitializingState(this.stateMachine, this, this.scheduler, this.series, this.listener, this.thumbnailProvider, this.executor);
	}

	public ThumbnailGenerationState createKeyImageState(ThumbnailDescriptor descriptor, ImmutableList List2) {
		// Only the series UID is passed on, not the DataSet itself.
		return new ThumbnailLoader(this.scheduler, this.series.getSeriesInstanceUid(), this.provider, descriptor,
				this.listener, List2, this.thumbnailProvider, this.executor);
	}

	public ThumbnailGenerationState createErrorState() {
		// Each call resets the series image map through the KeyImageErrorState constructor.
		return new KeyImageErrorState(this.series);
	}
}
