/*
 * Structure state that ResetRunnable moves the machine into. It exposes a single EMPTY descriptor,
 * reports no pending images, ignores map updates and throws on thumbnail and stack requests. It is
 * not a BaseState, so it holds no machine and cannot transition by itself.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;

public class ErrorState implements StructureState {
    private static final String NAME = "Error Wavelet Generator State";
    /**
     * One EMPTY placeholder, not an empty list, so callers of getKeys still see one entry.
     */
    private static ImmutableList<ThumbnailDescriptor> EMPTY_DESCRIPTORS = ImmutableList.of(ThumbnailDescriptor.EMPTY);

    public ErrorState(Series2 request) {
        // Building this state resets the shared request's image map through initImageMap.
        request.initImageMap();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> requestStructure() {
        return EMPTY_DESCRIPTORS;
    }

    @Override
    public void rejectUidSet(ImmutableSet<ThumbnailKey> uids) {
        throw new IllegalStateException(getName() + ": Thumbnail requests are not unpected while in this state.");
    }

    @Override
    public void rejectStackPosition(ThumbnailKey uid, int frameNumber) {
        throw new IllegalStateException(getName() + ": Stacking requests are not unpected while in this state.");
    }

    @Override
    public ImmutableMap<ThumbnailKey, PersistentImageId> getPendingMap() {
        return ImmutableMap.of();
    }

    @Override
    public void rejectMapUpdate(ImmutableMap<ThumbnailKey, PersistentImageId> map) {
    }

    @Override
    public void exit() {
    }

}
