/*
 * Inert thumbnail state shared through the single PASSIVE instance: it requests nothing, ignores
 * every request and stack move, reports an empty pending map and needs no cleanup on exit.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;

public class PassiveImageSource implements ThumbnailState {

	public static final ThumbnailState PASSIVE = new PassiveImageSource();
	private static final String NAME = "Passive";

	/**
	 * Private so PASSIVE stays the only instance.
	 */
	private PassiveImageSource() {
	}

	@Override
	public String getName() {
		return "Passive";
	}

	@Override
	public ImmutableList requestStructure() {
		return ImmutableList.of();
	}

	@Override
	public void rejectUidSet(ImmutableSet set) {
	}

	@Override
	public void rejectStackPosition(ThumbnailKey key, int delta) {
	}

	@Override
	public ImmutableMap getPendingMap() {
		return ImmutableMap.of();
	}

	@Override
	public void rejectMapUpdate(ImmutableMap newSettings) {
	}

	@Override
	public void exit() {
	}

}
