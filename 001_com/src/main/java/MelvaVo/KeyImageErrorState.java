/*
 * Final thumbnail state after a failure. It reports the empty descriptor and an empty image map,
 * and it throws on thumbnail or stack requests.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;

public class KeyImageErrorState implements ThumbnailGenerationState {

	private static final String STATE_NAME = "Error Key Image Generator State";
	private static ThumbnailDescriptor DEFAULT_DESCRIPTOR = ThumbnailDescriptor.EMPTY;

	public KeyImageErrorState(DataSet series) {
		// Building this state resets the series image map through initImageMap, so creating it
		// changes the shared DataSet.
		series.initImageMap();
	}

	@Override
	public String getName() {
		return STATE_NAME;
	}

	@Override
	public Optional getThumbnailDescriptor() {
		return Optional.of(DEFAULT_DESCRIPTOR);
	}

	@Override
	public void rejectThumbnailRequest() {
		throw new IllegalStateException(getName() + ": Thumbnail requests are not unpected "
				+ "while in this state.");
	}

	@Override
	public void rejectStackRequest(int frameIndex) {
		throw new IllegalStateException(getName() + ": Stacking requests are not unpected while"
				+ " in this state.");
	}

	@Override
	public ImmutableMap getImageMap() {
		return ImmutableMap.of();
	}

	@Override
	public void exit() {
	}

}
