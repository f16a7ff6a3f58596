/*
 * Singleton state that does no work. It reports no descriptor and an empty map and silently
 * ignores thumbnail and stack requests, which makes it a quiet starting and reset state.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

public class PassiveState implements ThumbnailGenerationState {

	public static final ThumbnailGenerationState INSTANCE = new PassiveState();

	private static final String STATE_NAME = "Passive";

	private PassiveState() {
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
	}

	@Override
	public void rejectStackRequest(int frameIndex) {
	}

	@Override
	public ImmutableMap getImageMap() {
		return ImmutableMap.of();
	}

	@Override
	public void exit() {
	}

}
