/*
 * Represents the phase in which the key images of a series are being loaded. Building the state
 * submits a KeyImageLoader through CallableUtilities with a LoadCallListener, so the work starts
 * during construction. That listener reads the package-visible stateFactory, series and listener
 * fields and calls createDescriptor to build the next state. Calling exit cancels the load task.
 * While loading, no descriptor is reported and the image map is empty, and thumbnail and stack
 * requests throw.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptorBuilder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;
import com.syrobex.viewer.thumbnails.provider.UiDispatcher;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

public class InitializingState extends BaseState implements ThumbnailGenerationState {

	private static final String STATE_NAME = "Initializing";

	final KeyImageThumbnailStateFactory stateFactory;
	final DataSet series;
	final ThumbnailProviderListener listener;
	private final Cancellable loadTask;

	public InitializingState(StateMachine machine, KeyImageThumbnailStateFactory stateFactory, UiDispatcher scheduler, DataSet series,
			ThumbnailProviderListener listener, WaveletParametersSource thumbnailProvider, BoundedExecutor executor) {
		super(machine);
		
		this.stateFactory = stateFactory;
		this.series = series;
		this.listener = listener;
		KeyImageLoader keyImageLoader = new KeyImageLoader(this.series, thumbnailProvider);
		// The scheduler and executor are handed over with the listener. The returned handle is
		// kept so that exit can cancel the load.
		this.loadTask = CallableUtilities.execute(keyImageLoader, createCallListener(), scheduler, executor);
	}

	private CallListener createCallListener() {
		return new LoadCallListener(this);
	}

	public ThumbnailDescriptor createDescriptor(ThumbnailKey key) {
		ThumbnailDescriptorBuilder builder = new ThumbnailDescriptorBuilder(key);
		// Key image thumbnails are tagged with the PR modality and the KEY_IMAGES type.
		builder.setModality(Modality.PR);
		builder.setType(ThumbnailDescriptor.ThumbnailType.KEY_IMAGES);
		return builder.build();
	}

	@Override
	public void exit() {
		loadTask.cancel();
	}

	@Override
	public String getName() {
		return STATE_NAME;
	}

	@Override
	public Optional getThumbnailDescriptor() {
		return Optional.absent();
	}

	@Override
	public void rejectThumbnailRequest() {
		throw new IllegalStateException("Unexpected request while initializing...");
	}

	@Override
	public void rejectStackRequest(int frameIndex) {
		throw new IllegalStateException("Unexpected request while initializing...");
	}

	@Override
	public ImmutableMap getImageMap() {
		return ImmutableMap.of();
	}
}
