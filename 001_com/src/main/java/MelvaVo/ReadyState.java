/*
 * Holds thumbnail changes while a series header is loading, then hands them over. Before the
 * header arrives, rejectUidSet and rejectStackPosition build up dirty keys and shifted stack
 * positions in mutable copies of the constructor's data. When onSeriesLoaded runs, it turns each
 * pending position into a clamped image index, builds the loading state, moves to it, and replays
 * the dirty keys into it. If the thumbnail keys do not match the descriptors, it clears the
 * thumbnail factory and moves to no other state.
 */
package MelvaVo;

import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.math.RangeUtilities;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;
import com.syrobex.viewer.thumbnails.provider.ThumbnailUtils;
import com.syrobex.viewer.thumbnails.provider.UiDispatcher;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A state that keeps receiving thumbnail modification requests until the
 * series header has been retrieved.
 * 
 * Once the header has been retrieved, it transfers to the thumbnail state with
 * all the current modification requests to apply.
 */
public class ReadyState extends AbstractWaveletState {

    private static final String reconnectingLabel = "Reconnecting";

    /**
     * These are mutable copies of the immutable constructor arguments, so this state can keep
     * adding requests until the header arrives.
     */
    private final Set<ThumbnailKey> dirtyKeys;
    private final Map<ThumbnailKey, StackPosition> imageOffsets;

    public ReadyState(StateMachine stateMachine,
            StateFactory stateFactory,
            ImmutableList descriptors,
            UiDispatcher uiDispatcher,
            Series2 dataSet,
            SeriesSplittingPolicy splittingPolicy,
            ThumbnailProviderListener providerListener,
            WaveletParametersSource waveletParametersSource,
            BoundedExecutor executor,
            ImmutableSet<ThumbnailKey> dirtyKeys,
            ImmutableMap<ThumbnailKey, StackPosition> positions) {
        super(stateMachine, stateFactory, descriptors, uiDispatcher, dataSet, splittingPolicy, providerListener, waveletParametersSource, executor);
        this.dirtyKeys = Sets.newHashSet(dirtyKeys);
        this.imageOffsets = Maps.newHashMap(positions);
    }

    @Override
    protected void onSeriesLoaded(SeriesHeader header,
            ImmutableMap thumbnailImageMap,
            ImmutableMap initialOffsets,
            SeriesImageSource waveletSource) {
        if (!ThumbnailUtils.keysMatch(thumbnailImageMap, getDescriptorList())) {
            Log.trace(getName() + ": Thumbnail structure inconsistency detected.");
            getThumbnailFactory().clear();
            return;
        }
        // Pending positions are copied first, so the offsets and the hasOffsets flag come from the
        // same set of positions.
        ImmutableMap<ThumbnailKey, StackPosition> pending = ImmutableMap.copyOf(imageOffsets);
        ImmutableMap<ThumbnailKey, Integer> currentOffsets = computeOffsets(header, initialOffsets, pending);
        StructureState state = getStateFactory().createLoadingState(getDescriptorList(),
                                                                      header,
                                                                      thumbnailImageMap,
                                                                      initialOffsets,
                                                                      currentOffsets,
                                                                      waveletSource,
                                                                      hasOffsets(pending.values()));
        // The dirty keys are replayed after the transition, so the new state receives every key
        // rejected while this state was active.
        transitionTo(state);
        state.rejectUidSet(ImmutableSet.copyOf(dirtyKeys));
    }

    @Override
    public String getName() {
        return reconnectingLabel;
    }

    @Override
    public void rejectUidSet(ImmutableSet keys) {
        dirtyKeys.addAll(keys);
    }

    @Override
    public void rejectStackPosition(ThumbnailKey key, int offset) {
        // The key must already have a stack position; the new position keeps its image ID and adds
        // the offset, so shifts of +2 and then -3 give an offset of -1.
        StackPosition p = imageOffsets.get(key);
        imageOffsets.put(key, p.shift(offset));
        dirtyKeys.add(key);
    }

    /**
     * Returns true as soon as one pending position has a non-zero offset; an empty collection
     * gives false.
     */
    private static boolean hasOffsets(Iterable<StackPosition> positions) {
        for (StackPosition p : positions) {
            if (p.getOffset() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes one index for each pending key, found by resolveIndex from that key's image list in
     * onLoadPositions.
     */
    private static ImmutableMap<ThumbnailKey, Integer> computeOffsets(SeriesHeader header, 
            ImmutableMap onLoadPositions, 
            ImmutableMap<ThumbnailKey, StackPosition> pendingPositions) {
        ImmutableMap.Builder<ThumbnailKey, Integer> builder = ImmutableMap.builder();
        for (Map.Entry<ThumbnailKey, StackPosition> entry : pendingPositions.entrySet()) {
            ThumbnailKey key = entry.getKey();
            StackPosition pos = entry.getValue();
            builder.put(key, resolveIndex(key.toImageId(), header, onLoadPositions, pos));
        }
        return builder.build();
    }

    private static int resolveIndex(PersistentImageId seriesUid, 
            SeriesHeader header, 
            ImmutableMap onLoadPositions, 
            StackPosition pos) {
        // The key's image ID is looked up in the header, and the resulting ID selects the list of
        // image IDs for that stack.
        List<ImageId> allImages = (List<ImageId>) onLoadPositions.get(header.findImageId(seriesUid));
        ImageId expectedId = header.findImageId(pos.getImageId());
        if (expectedId == null) {
            Log.warning("The identifier for the stack position does not exist in the series "
                    + "header. Falling back to middle image.");
            return middleIndex(allImages);
        }
        // Adds the offset to the position of the expected image and clamps the sum to the list.
        // With 10 images, index 7 and offset +5, the result is 9; an image missing from the list
        // gives indexOf -1, so with offset 0 the result is 0.
        return RangeUtilities.clamp(allImages.indexOf(expectedId) + pos.getOffset(), 0, allImages.size() - 1);
    }

    @Override
    public ImmutableMap<ThumbnailKey, PersistentImageId> getPendingMap() {
        // Returns only the image ID of each pending position; the offsets are not included.
        ImmutableMap.Builder<ThumbnailKey, PersistentImageId> builder = ImmutableMap.builder();
        for(Map.Entry<ThumbnailKey, StackPosition> entry : imageOffsets.entrySet()){
            builder.put(entry.getKey(), entry.getValue().getImageId());
        }

        return builder.build();
    }

}
