/*
 * First wavelet state: it starts the series load with an empty descriptor list and turns the
 * loaded result into a LoadingState. onSeriesLoaded builds one descriptor per top-level persistent
 * image and a middle-stack index for each image the header resolves. It then creates the loading
 * state, switches to it, tells the listener loading began and sends the new state every key.
 * Thumbnail and stack requests that arrive before the load finishes throw, because no structure
 * exists yet.
 */
package MelvaVo;

import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor.ThumbnailType;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptorBuilder;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;
import com.syrobex.viewer.thumbnails.provider.ThumbnailProviderListener;
import com.syrobex.viewer.thumbnails.provider.UiDispatcher;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

public class ConnectingState extends AbstractWaveletState {

    private static final String NAME = "Connecting";

    public ConnectingState(StateMachine stateMachine,
            StateFactory stateFactory,
            UiDispatcher executorFactory,
            Series2 request,
            SeriesSplittingPolicy splittingPolicy,
            ThumbnailProviderListener thumbnailFactory,
            WaveletParametersSource stackFactory,
            BoundedExecutor executor) {

        // Starts with no descriptors, so getKeys returns an empty list until the load completes.
        super(stateMachine, stateFactory, ImmutableList.of(), executorFactory, request, splittingPolicy, thumbnailFactory, stackFactory, executor);
    }

    @Override
    protected void onSeriesLoaded(SeriesHeader header,
            ImmutableMap<PersistentImageId, DisplayOffset> persistentMap,
            ImmutableMap<ImageId, ImmutableList<ImageId>> imageIdMap,
            SeriesImageSource source) {
        // Both builders iterate the same key set of persistentMap, one key per dataset, in the
        // same order.
        ImmutableList<ThumbnailDescriptor> descriptors = buildDescriptors(header, persistentMap.keySet(), imageIdMap);
        ImmutableMap<ThumbnailKey, Integer> stackCounts = buildStackCounts(header, persistentMap.keySet(), imageIdMap);

        StructureState loadingState = getStateFactory().createLoadingState(
                descriptors, header, persistentMap, imageIdMap, stackCounts, source, false);
        // Switching calls this state's exit first, which cancels the load task that delivered this
        // result; the loading state takes over from here.
        transitionTo(loadingState);
        getThumbnailFactory().onLoading();
        // Request the thumbnail of every stack as soon as loading starts.
        loadingState.rejectUidSet(stackCounts.keySet());
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void rejectUidSet(ImmutableSet<ThumbnailKey> uids) {
        throw new IllegalStateException("Unexpected request while connecting...");
    }

    @Override
    public void rejectStackPosition(ThumbnailKey uid, int frameNumber) {
        throw new IllegalStateException("Unexpected request while connecting...");
    }

    /**
     * Keeps one entry per top-level image. An id the header cannot resolve gets
     * ThumbnailDescriptor.EMPTY as a placeholder instead of being skipped, so the list length
     * equals the number of datasets.
     */
    private static ImmutableList<ThumbnailDescriptor> buildDescriptors(SeriesHeader seriesHeader,
            ImmutableSet<PersistentImageId> topLevelImages,
            ImmutableMap<ImageId, ImmutableList<ImageId>> imageIdMap) {

        ImmutableList.Builder<ThumbnailDescriptor> builder = ImmutableList.builder();
        for (PersistentImageId imageId : topLevelImages) {
            ImageId internalImageId = seriesHeader.findImageId(imageId);
            if (internalImageId == null) {
                builder.add(ThumbnailDescriptor.EMPTY);
                continue;
            }
            ImageDicomValueAccessor accessor = seriesHeader.getValueAccessor(internalImageId);
            builder.add(buildDescriptor(ThumbnailKey.fromImageId(imageId), seriesHeader, imageIdMap.get(internalImageId), accessor));
        }
        return builder.build();
    }

    /**
     * Combines three separate lookups: modality from the accessor, cine or default type, and a
     * mammography view only for mammography-like series.
     */
    public static ThumbnailDescriptor buildDescriptor(ThumbnailKey key,
            SeriesHeader header,
            ImmutableList<ImageId> imageIds,
            ImageDicomValueAccessor accessor) {
        ThumbnailDescriptorBuilder builder = new ThumbnailDescriptorBuilder(key);
        builder.setModality(getModality(accessor));
        builder.setType(getThumbnailType(accessor));
        builder.setMammographyView(getMammographyView(header, imageIds));
        return builder.build();
    }

    private static Modality getModality(ImageDicomValueAccessor accessor) {
        // Reads the modality string under element key 81, defaulting to null, and maps it through
        // Modality.getInstance.
        return Modality.getInstance(accessor.getElementValueString(81, null));
    }

    private static ThumbnailType getThumbnailType(ImageDicomValueAccessor accessor) {
        // Cine images get CINE_LOOP and all others get DEFAULT.
        if (ImagingDicomUtils.isCine(accessor)) {
            return ThumbnailType.CINE_LOOP;
        }
        return ThumbnailType.DEFAULT;
    }

    private static MammographyView getMammographyView(SeriesHeader header, ImmutableList<ImageId> imageIds) {
        // The view depends on the series-level modality from the header, not on the per-image
        // value read by getModality.
        LogicalModality modality = LogicalModalityRegistry.forDicomModality(Modality.getInstance(header.getSeriesModality()));
        // Only the MG and CR_DX logical modalities get a view; for any other modality the
        // descriptor carries null.
        if (!ImmutableSet.of(LogicalModality.MG, LogicalModality.CR_DX).contains(modality)) {
            return null;
        }
        return DatasetInspectors.getMammographyView(new DatasetInspector(header, imageIds));
    }

    /**
     * Each value is the middleIndex of the image's stack, so a stack of 7 images maps its key to
     * 3. Ids the header cannot resolve are skipped here, so this map can have fewer entries than
     * the descriptor list. A duplicate key would make ImmutableMap.Builder.build throw.
     */
    private static ImmutableMap<ThumbnailKey, Integer> buildStackCounts(
            SeriesHeader seriesHeader,
            ImmutableSet<PersistentImageId> topLevelImages,
            ImmutableMap<ImageId, ImmutableList<ImageId>> imageIdMap) {

        ImmutableMap.Builder<ThumbnailKey, Integer> builder = ImmutableMap.builder();
        for (PersistentImageId imageId : topLevelImages) {
            ImageId internalImageId = seriesHeader.findImageId(imageId);
            if (internalImageId == null) {
                continue;
            }
            ImmutableList<ImageId> imageIds = imageIdMap.get(internalImageId);
            builder.put(ThumbnailKey.fromImageId(imageId), middleIndex(imageIds));
        }
        return builder.build();
    }

    @Override
    public ImmutableMap<ThumbnailKey, PersistentImageId> getPendingMap() {
        return ImmutableMap.of();
    }
}
