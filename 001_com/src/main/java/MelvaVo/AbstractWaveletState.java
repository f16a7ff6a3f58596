/*
 * Starts loading the series during construction and hands the result to the subclass.
 * SeriesLoadTask runs on the bounded executor with a SeriesImageMapper transform. SeriesCallback
 * gets the outcome through the UiDispatcher and either calls onSeriesLoaded or reports the error
 * to the listener. Leaving the state cancels the pending task.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;
import com.syrobex.viewer.thumbnails.provider.UiDispatcher;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

import java.util.List;

public abstract class AbstractWaveletState extends AbstractThumbnailState {

    /**
     * Package-private because SeriesCallback reads request and thumbnailFactory directly.
     */
    final Series2 request;
    final ThumbnailProviderListener thumbnailFactory;
    private final Cancellable task;

    public AbstractWaveletState(
            StateMachine stateMachine,
            StateFactory stateFactory,
            ImmutableList<ThumbnailDescriptor> descriptors,
            UiDispatcher executorFactory,
            Series2 request,
            SeriesSplittingPolicy splittingPolicy,
            ThumbnailProviderListener thumbnailFactory,
            WaveletParametersSource stackFactory,
            BoundedExecutor executor) {

        super(stateMachine, stateFactory, descriptors);
        this.request = request;
        this.thumbnailFactory = thumbnailFactory;
        // The load starts here, inside the constructor, so every new instance begins its own load.
        this.task = CallableUtilities.execute(
                SeriesLoadTask.createWithTransform(request,
                        stackFactory,
                        createMapper(splittingPolicy)),
                createCallback(),
                executorFactory,
                executor);
    }

    private ImageSourceTransform createMapper(SeriesSplittingPolicy splittingPolicy) {
        return new SeriesImageMapper(this, splittingPolicy);
    }

    private CallListener<SeriesLoadResult> createCallback() {
        return new SeriesCallback(this);
    }

    protected abstract void onSeriesLoaded(SeriesHeader header,
            ImmutableMap<PersistentImageId, DisplayOffset> persistentMap,
            ImmutableMap<ImageId, ImmutableList<ImageId>> imageIdMap,
            SeriesImageSource source);

    /**
     * Picks the lower middle of a stack: 5 ids give (5-1)/2 = 2, 4 ids give 1 and 1 id gives 0. An
     * empty list also gives 0, since Java integer division truncates -1/2 to 0.
     */
    protected static int middleIndex(List<ImageId> imageIds) {
        return (imageIds.size() - 1) / 2;
    }

    protected ThumbnailProviderListener getThumbnailFactory() {
        return thumbnailFactory;
    }

    /**
     * Cancels the load started in the constructor; StateMachine calls exit before it switches to
     * the next state.
     */
    @Override
    public void exit() {
        task.cancel();
    }
}
