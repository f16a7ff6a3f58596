/*
 * Serves thumbnail store calls by forwarding each one to the current state of its own state
 * machine, so the answers depend on which state is active. The constructor creates the machine on
 * PassiveImageSource.PASSIVE and wraps the listener through CallbackFactory with a reset action.
 * It then builds the factory and moves to an idle state. reset returns the machine to PASSIVE.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.thumbnails.PrivilegeChecker;
import com.syrobex.viewer.thumbnails.provider.ColourMapSettings;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;
import com.syrobex.viewer.thumbnails.provider.CallbackFactory;
import com.syrobex.viewer.thumbnails.provider.ThumbnailStore;
import com.syrobex.viewer.thumbnails.provider.UiDispatcher;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

public class WaveletThumbnailGenerator implements ThumbnailStore {

    final StateMachine stateMachine;
    final StateFactory stateFactory;

    public WaveletThumbnailGenerator(UiDispatcher executorFactory,
            BoundedExecutor executor,
            PrivilegeChecker listener,
            Series2 request,
            SeriesSplittingPolicy splittingPolicy,
            ColourMapSettings stackFactory,
            ThumbnailProviderListener thumbnailFactory,
            WaveletParametersSource sourceFactory) {
        // The machine name carries the series instance UID, so log lines can be told apart per
        // series.
        stateMachine = StateMachine.create("WaveletThumbnailGenerator:" + request.getSeriesInstanceUid(), executorFactory, PassiveImageSource.PASSIVE);

        // States get only the wrapped listener, and the ResetRunnable passed along with it can
        // move the machine to an ErrorState.
        ThumbnailProviderListener wrappedFactory = wrapFactory(executorFactory, thumbnailFactory);
        stateFactory = new StateFactory(stateMachine,
                executorFactory,
                listener, request,
                splittingPolicy,
                wrappedFactory,
                stackFactory,
                sourceFactory,
                executor);

        // This first transition already runs ensureDispatchThread and PASSIVE's exit as part of
        // construction.
        stateMachine.transitionTo(stateFactory.createIdleState());
    }

    private ThumbnailProviderListener wrapFactory(UiDispatcher executorFactory, ThumbnailProviderListener thumbnailFactory) {
        return CallbackFactory.wrap(thumbnailFactory, executorFactory, createResetRunnable());
    }

    private Runnable createResetRunnable() {
        return new ResetRunnable(this);
    }

    @Override
    public ImmutableList<ThumbnailDescriptor> getKeys() {
        return getCurrentState().requestStructure();
    }

    @Override
    public Optional getThumbnail(ThumbnailKey uid) {
        // Always returns absent. The key is only passed to the current state as a one-element
        // request, and ConnectingState and ErrorState throw on it.
        getCurrentState().rejectUidSet(ImmutableSet.of(uid));
        return Optional.absent();
    }

    @Override
    public void updateFrame(ThumbnailKey uid, int frame) {
        getCurrentState().rejectStackPosition(uid, frame);
    }

    @Override
    public ImmutableMap<ThumbnailKey, PersistentImageId> getThumbnailMap() {
        return getCurrentState().getPendingMap();
    }

    @Override
    public void setThumbnailMap(ImmutableMap map) {
        getCurrentState().rejectMapUpdate(map);
    }

    @Override
    public void reset() {
        stateMachine.transitionTo(PassiveImageSource.PASSIVE);
    }

    /**
     * Every state stored in the machine, PASSIVE included, has to be a StructureState, or this
     * cast throws ClassCastException.
     */
    private StructureState getCurrentState() {
        return (StructureState) stateMachine.getState();
    }

}
