package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;

/**
 * Receives the key-image load result for its owning initializing state.
 */
class LoadCallListener extends CallAdapter {
	/**
	 * The spawning state.
	 */
	final InitializingState owner;

	/**
	 * Create a new listener for the specified state.
	 * 
	 * @param state
	 *            The state that owns this listener.
	 */
	LoadCallListener(InitializingState state) {
		this.owner = state;
	}

	/**
	 * Callback used when the key images have been loaded.
	 * 
	 * @param result
	 *            The loaded key image result.
	 */
	public void onLoaded(KeyImageResult result) {
		// The series map is updated before the transition so the next state sees it.
		this.owner.series.setImageMap(result.getImageMap());

		ThumbnailKey key = ThumbnailKey.fromImageId(result.getImageId());
		ThumbnailDescriptor descriptor = this.owner.createDescriptor(key);
		ThumbnailGenerationState state = this.owner.stateFactory.createKeyImageState(descriptor,
				result.getImages());

		// The listener is notified only after the transition, so callbacks observe the new state.
		// The first thumbnail request is then issued.
		this.owner.transitionTo(state);
		this.owner.listener.onLoading();
		state.rejectThumbnailRequest();
	}

	@Override
	public void handleException(Exception e) {
		owner.listener.onError(e);
	}

	@Override
	public void handleSuccess(Object result) {
		onLoaded((KeyImageResult) result);
	}
}
