/*
 * Holds the descriptors and the stored key-to-image mapping while no load runs, and answers any
 * thumbnail or frame request by switching to a ReadyState. Each request rebuilds a position at
 * offset 0 for every stored image, so this state keeps no earlier shifts.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;

import java.util.Map;

public class DisconnectedState extends AbstractThumbnailState {

    private static final String NAME = "Disconnected";
    private final ImmutableMap<ThumbnailKey, PersistentImageId> storedIds;

    public DisconnectedState(StateMachine stateMachine,
            StateFactory stateFactory,
            ImmutableList<ThumbnailDescriptor> descriptors,
            ImmutableMap<ThumbnailKey, PersistentImageId> storedIds) {

        super(stateMachine, stateFactory, descriptors);
        this.storedIds = storedIds;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void rejectUidSet(ImmutableSet<ThumbnailKey> uids) {
        // All requested keys become candidates for the ready state, and every stack position stays
        // at offset 0.
        transitionToConnecting(uids, ImmutableMap.copyOf(buildStateMap()));
    }

    @Override
    public void rejectStackPosition(ThumbnailKey uid, int frameNumber) {
        Map<ThumbnailKey, StackPosition> stateMap = buildStateMap();
        // Only the requested key's position is shifted by frameNumber from offset 0, and uid must
        // be a key of storedIds for stateMap.get to return a position. For example, updateFrame(k,
        // 3) passes k's stored id shifted by 3, with k as the only candidate.
        stateMap.put(uid, stateMap.get(uid).shift(frameNumber));
        transitionToConnecting(ImmutableSet.of(uid), ImmutableMap.copyOf(stateMap));
    }

    private Map<ThumbnailKey, StackPosition> buildStateMap() {
        Map<ThumbnailKey, StackPosition> stateMap = Maps.newHashMap();
        for (Map.Entry<ThumbnailKey, PersistentImageId> entry : storedIds.entrySet()) {
            ThumbnailKey key = entry.getKey();
            PersistentImageId imageId = entry.getValue();
            stateMap.put(key, new StackPosition(imageId, 0));
        }
        return stateMap;
    }

    private void transitionToConnecting(ImmutableSet<ThumbnailKey> candidates, ImmutableMap<ThumbnailKey, StackPosition> stateMap) {
        transitionTo(getStateFactory().createReadyState(getDescriptorList(), candidates, stateMap));
    }

    @Override
    public ImmutableMap<ThumbnailKey, PersistentImageId> getPendingMap() {
        return storedIds;
    }

    /**
     * Nothing to cancel: this state starts no background work.
     */
    @Override
    public void exit() {
    }

}
