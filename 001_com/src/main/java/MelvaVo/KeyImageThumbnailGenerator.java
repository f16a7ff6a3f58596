/*
 * Serves one key image thumbnail for a series by delegating to whichever ThumbnailGenerationState
 * the state machine currently holds. The constructor starts the machine in the passive state and
 * wraps the caller's listener with a restart task that moves the machine to the error state. It
 * then builds the state factory and enters the waiting state. Thumbnail and frame requests first
 * check that the current state has a descriptor whose key matches the request. reset returns the
 * machine to the passive state.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.thumbnails.provider.CallbackFactory;
import com.syrobex.viewer.thumbnails.provider.SeriesFinder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;
import com.syrobex.viewer.thumbnails.provider.ThumbnailStore;
import com.syrobex.viewer.thumbnails.provider.UiDispatcher;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

public class KeyImageThumbnailGenerator implements ThumbnailStore {

	private final DataSet series;
	final StateMachine stateMachine;
	final KeyImageThumbnailStateFactory stateFactory;

	public KeyImageThumbnailGenerator(UiDispatcher scheduler, BoundedExecutor executor, DataSet series,
			SeriesFinder provider, ThumbnailProviderListener listener, WaveletParametersSource thumbnailProvider) {
		this.series = Preconditions.checkNotNull(series);
		this.stateMachine = StateMachine.create("KeyImageWaveletThumbnailGenerator:" + this.series.getSeriesInstanceUid(),
				scheduler, PassiveState.INSTANCE);
		
		ThumbnailProviderListener progressListener = wrapProgressListener(scheduler, listener);

		this.stateFactory = new KeyImageThumbnailStateFactory(this.stateMachine, scheduler, series, provider, progressListener, 
				thumbnailProvider, executor);
		   
		// This call must come after the factory is built, because the waiting state is created
		// from it.
		this.stateMachine.transitionTo(this.stateFactory.createWaitingState());
		
	}

private ThumbnailProviderListener wrapProgressListener(UiDispatcher scheduler, ThumbnailProviderListener listener) {
		return CallbackFactory.wrap(listener, scheduler, createRestartTask());
	}

private Runnable createRestartTask() {
		return new RestartRunnable(this);
	}

@Override
public ImmutableList getKeys() {
	// Gives an empty list when the state has no descriptor, otherwise a list holding that one
	// descriptor.
	return ImmutableList.copyOf(currentState().getThumbnailDescriptor().asSet());
}

		@Override
public Optional getThumbnail(ThumbnailKey key) {
	checkDescriptor(key);
	currentState().rejectThumbnailRequest();
	// The state handles the request itself, so this method always returns absent.
	return Optional.absent();
}

@Override
public void updateFrame(ThumbnailKey key, int frameIndex) {
	checkDescriptor(key);
	currentState().rejectStackRequest(frameIndex);
}

private void checkDescriptor(ThumbnailKey key) {
	Optional requested = currentState().getThumbnailDescriptor();
	Preconditions.checkState(requested.isPresent());
	// Throws IllegalStateException when no descriptor is present or when its key differs from the
	// requested key.
	Preconditions.checkState(((ThumbnailDescriptor) requested.get()).getKey().equals(key));
}

	@Override
public ImmutableMap getThumbnailMap() {
	return currentState().getImageMap();
}

private ThumbnailGenerationState currentState() {
	// The cast relies on every state this class enters being a ThumbnailGenerationState.
	return (ThumbnailGenerationState) this.stateMachine.getState();
}

@Override
public void setThumbnailMap(ImmutableMap map) {
}

@Override
public void reset() {
	this.stateMachine.transitionTo(PassiveState.INSTANCE);
}
}
