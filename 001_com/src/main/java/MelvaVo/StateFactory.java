/*
 * Builds every structure state from one set of collaborators fixed at construction, so states
 * created at different times share the same machine, dispatcher, series request, splitting policy,
 * listener and executor. Each state receives the factory itself and calls back into it to create
 * its successor. Each create call returns a new instance; none are cached.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;
import com.syrobex.viewer.thumbnails.provider.UiDispatcher;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

public class StateFactory {

    private final StateMachine stateMachine;
    private final UiDispatcher executorFactory;
    /**
     * Only createLoadingState passes this PrivilegeChecker on.
     */
    private final PrivilegeChecker listener;
    private final Series2 seriesRequest;
    private final SeriesSplittingPolicy policy;
    /**
     * Holds the listener that WaveletThumbnailGenerator supplies, which there is the one wrapped
     * by CallbackFactory.
     */
    private final ThumbnailProviderListener thumbnailFactory;
    /**
     * Only LoadingState receives these colour map settings.
     */
    private final ColourMapSettings stackFactory;
    /**
     * Passed to the connecting and ready states as their wavelet parameters source.
     */
    private final WaveletParametersSource sourceFactory;
    private final BoundedExecutor executor;

    public StateFactory(StateMachine stateMachine,
            UiDispatcher executorFactory,
            PrivilegeChecker listener,
            Series2 seriesRequest,
            SeriesSplittingPolicy policy,
            ThumbnailProviderListener thumbnailFactory,
            ColourMapSettings stackFactory,
            WaveletParametersSource sourceFactory,
            BoundedExecutor executor) {
        this.stateMachine = stateMachine;
        this.executorFactory = executorFactory;
        this.listener = listener;
        this.seriesRequest = seriesRequest;
        this.policy = policy;
        this.thumbnailFactory = thumbnailFactory;
        this.stackFactory = stackFactory;
        this.sourceFactory = sourceFactory;
        this.executor = executor;
    }

    public StructureState createIdleState() {
        return new IdleState(stateMachine, this);
    }

    /**
     * ConnectingState starts its series load in its constructor, so each call begins a new load.
     */
    public StructureState createConnectingState() {
        return new ConnectingState(stateMachine,
                this,
                executorFactory,
                seriesRequest,
                policy,
                thumbnailFactory,
                sourceFactory,
                executor);
    }

    /**
     * Unlike the connecting state, this state gets descriptors that are already built, plus the
     * keys to fetch (openImages) and a stack position per key.
     */
    public StructureState createReadyState(ImmutableList<ThumbnailDescriptor> descriptors,
            ImmutableSet<ThumbnailKey> openImages,
            ImmutableMap<ThumbnailKey, StackPosition> storedIds) {

        return new ReadyState(stateMachine,
                this,
                descriptors,
                executorFactory,
                seriesRequest,
                policy,
                thumbnailFactory,
                sourceFactory,
                executor,
                openImages,
                storedIds);
    }

    /**
     * Carries the results of a completed load; stackingOffsets holds the middle-stack index per
     * key as ConnectingState builds it.
     */
    public StructureState createLoadingState(ImmutableList<ThumbnailDescriptor> descriptors,
            SeriesHeader seriesHeader,
            ImmutableMap<PersistentImageId, DisplayOffset> imageMap,
            ImmutableMap<ImageId, ImmutableList<ImageId>> imageIdMap,
            ImmutableMap<ThumbnailKey, Integer> stackingOffsets,
            SeriesImageSource source,
            boolean isDisconnected) {

        // isDisconnected is passed through unchanged.
        return new LoadingState(listener,
                stateMachine,
                this,
                descriptors,
                executorFactory,
                thumbnailFactory,
                stackFactory,
                seriesHeader,
                imageMap,
                imageIdMap,
                stackingOffsets,
                source,
                isDisconnected);
    }

    /**
     * Holds no load machinery, only the descriptors and the stored key-to-image ids.
     */
    public StructureState createDisconnectedState(ImmutableList<ThumbnailDescriptor> descriptors,
            ImmutableMap<ThumbnailKey, PersistentImageId> storedIds) {

        return new DisconnectedState(stateMachine, this, descriptors, storedIds);
    }

    /**
     * Each call resets the request's image map, because ErrorState's constructor calls
     * initImageMap.
     */
    public StructureState createErrorState() {
        return new ErrorState(seriesRequest);
    }

}
