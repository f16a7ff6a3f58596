/*
 * Reformat source dataset that presents a filtered subset of a series' images as one volume for a
 * remote volume rendering server, and tracks the data context that server hands back.
 * createDataset builds a filtered header and index map and wraps them in a FoviaDatasetProvider,
 * whose createDataset calls the constructor; the constructor then fixes bounds, volume info and
 * the mapped image ids. setVolumeDataContext stores a context together with its loading strategy's
 * volume data. releaseVolumeDataContext, markSourceInvalid, requestReload and dispose clear that
 * context again. Context changes and reload requests reach the listeners set through small
 * Runnable notifiers run via EventQueueUtilities, and the window level and midpoint are cached
 * until refresh.
 */
package Viewer.View3D.Fovia;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.SeriesSet;
import MelvaVo.ReformatSourceDataset;
import MelvaVo.OrthoVolumeGeometry;
import MelvaVo.InternalDataSource;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.FilteredSeriesHeader;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.Dataset.SliceState;
import Viewer.Imaging.Dataset.ImageIdMapping;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Imaging.Dataset.DelegatingSeriesDataset;
import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.RemappedDataset;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Box3D;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.util.WindowLevelUtils;
import com.syrobex.tools.lib.math.DoubleRange;
import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.DicomVolumeBounds;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeLoadingStrategy;
import com.syrobex.volumerendering.lib.client.VolumeRenderingServiceManager;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;
import com.syrobex.volumerendering.lib.client.fovia.FoviaUtils;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.service.lib.VolumeSourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Source dataset for the 3D viewer whose volume is rendered by a Fovia server.
 */
public class FoviaSourceDataset extends ReformatSourceDataset implements VolumeSourceDataset {
    /**
     * isSourceUsable reports false only when invalidationCount has reached this value and the
     * dataset is also disposed; dispose sets the count straight to it.
     */
    private static final int INVALIDATION_LIMIT = 3;
    /**
     * Raised by one on each markSourceInvalid call; only dispose sets it otherwise.
     */
    private AtomicInteger invalidationCount = new AtomicInteger(0);
    /**
     * Holds the current FoviaVolumeDataContext or null. releaseVolumeDataContext clears it with
     * compareAndSet, so a different context stored by another thread in between is left in place.
     */
    private AtomicReference contextRef = new AtomicReference();
    private VolumeLoaderManager loaderManager;
    /**
     * Guards the lazy median in getWindowLevel; refresh resets it together with medianWindowLevel
     * so the median is computed again.
     */
    private boolean windowLevelComputed = false;
    private WindowLevel medianWindowLevel = null;
    /**
     * Cached by getMidpoint; it stays null when there is at most one slice, so that case is worked
     * out again on every call.
     */
    private Coordinate4D midpointWorld = null;
    private final Box3D bounds;
    private final VolumeDataInfo volumeInfo;
    /**
     * Counter passed to loaderManager.tryReloadSourceDataset on each source image change; this
     * class only passes it on.
     */
    private final AtomicInteger reloadAttempts = new AtomicInteger(0);
    /**
     * Listeners reached by the three notifier Runnables. Being a HashSet, adding the same listener
     * twice keeps one entry; addListener and removeListener first call
     * ensureEventDispatcherThread.
     */
    final Set listeners = new HashSet();
    /**
     * Volume data taken from the loading strategy in the last accepted setVolumeDataContext call;
     * getLoadResult and getLoadProgress read it.
     */
    private volatile SliceState loadResult = new SliceState();
    private volatile boolean reloading = false;
    /**
     * Last value given to setFractionDone; computeMemorySize returns it.
     */
    private volatile double fractionDone = 0.0;
    /**
     * Index-map targets of this dataset's image ids, in getImageIds order, fixed in the
     * constructor; getImages and matchesSource read it.
     */
    private volatile ImmutableList imageIds = null;
    /**
     * Flag that is only stored and read through setReloadPending and isReloadPending.
     */
    private AtomicBoolean reloadPending = new AtomicBoolean(false);

    protected FoviaSourceDataset( SeriesReader source, ImageDataset dataset, ImageIdMapping seriesIndex ) {
        super( source, dataset, seriesIndex );

        // These steps read the header and index map that super has just set up. computeBounds and
        // createVolumeInfo read the first and last sorted image, so the dataset needs at least one
        // image.
        bounds = computeBounds();
        volumeInfo = createVolumeInfo();
        List list = new LinkedList();
        ImageIdMapping index = getIndexMap();
        // Each id is replaced by its target in the index map; for example, ids a and b mapping to
        // source ids x and y give imageIds [x, y].
        for( Object i : getImageIds() ) {
            list.add( index.getTarget( (ImageId)i ) );
        }
        imageIds = ImmutableList.copyOf( list );
    }

    public Box3D getBounds() {
        return bounds;
    }

    @Override
    public double computeMemorySize() {
        return fractionDone;
    }

    public SliceState getLoadResult() {
        return loadResult;
    }

    public static FoviaSourceDataset createDataset( SeriesSet series, String uid, ImageDataset dataset,
            List framesIndices ) {
        assertReformattable( dataset );
        FilteredSeriesHeader header = new FilteredSeriesHeader( dataset.getSeriesHeader(), uid,
                dataset.getSeriesHeader().getSeriesDescription(), framesIndices );

        // Without element 442 in the source header, the filtered header gets a random UID.
        if( !dataset.getSeriesHeader().hasElement( 442 ) ) {
            header.setOverrideValue( Uid.getRandomUid() );
        }

        ImageIdMapping index = RemappedDataset.buildIndexMap( header );
        FoviaDatasetProvider factory = new FoviaDatasetProvider( dataset, index );
        return (FoviaSourceDataset)AbstractSeriesDataset.loadDataset( series, new DelegatingSeriesDataset( header,
                dataset.getDatasetGroup(), factory ), InternalDataSource.INTERNAL );
    }

    @Override
    public WindowLevel getWindowLevel( ImageId i ) {
        // A tabular VOI LUT window level for the given image wins when the header supplies one.
        // Otherwise the median over all images is computed once and returned for every image.
        WindowLevel w = WindowLevelUtils.getTabularVoiLutWindowLevel( getSeriesHeader().getValueAccessor( i ) );
        if( w != null ) return w;

        if( !windowLevelComputed ) {
            medianWindowLevel = WindowLevelUtils.computeMedianDicomWindowLevel( SeriesHeaderUtils
                    .createDicomValueAccessors( getSeriesHeader(), getImageIds() ) );
            windowLevelComputed = true;
        }
        return medianWindowLevel;
    }

    @Override
    public void dispose() {
        super.dispose();

        // Raising the count to the limit, once isDisposed is also true, makes isSourceUsable
        // false, so a context delivered later through setVolumeDataContext is released at once.
        invalidationCount.set( INVALIDATION_LIMIT );

        if( loaderManager != null ) {
            // The loader manager is detached and nulled before the context is released, so
            // onSourceImageChanged stops triggering reloads.
            loaderManager.removeDataset( this );
            loaderManager = null;
        }

        releaseVolumeDataContext();
    }

    /**
     * Both ends of the pixel range move by the same source-to-Fovia shift; for example, [-100,
     * 200] with a shift of 100 gives [0, 300].
     */
    public DoubleRange getShiftedRange( int pixelShift ) {
        DoubleRange range = getPixelRange();

        int voxelDatasetPxShift = getSourceToFoviaShift( pixelShift, getImageId3() );
        return new DoubleRange( range.getMinimum() + voxelDatasetPxShift, range.getMaximum() + voxelDatasetPxShift );
    }

    /**
     * Returns the pixel shift that needs to be applied to the pixel data in the source image in order for it to be
     * represented in the Fovia dataset.
     * 
     * @return the pixel shift
     */
    public int getSourceToFoviaShift( int offset, ImageId imageId3 ) {
        return VolumeSourceUtils.getShiftFromSourceToFovia( getSeriesHeader(), imageId3, offset );
    }

    /**
     * Creates the transform which maps from the pixel range of the source image, to the normalized pixel range of the
     * Fovia volume.
     * 
     * @return the pixel to normalized transform
     */
    public LinearTransform1D getPixelToNormalizedTransform() {
        LinearTransform1D pixelToNormalized = getNormalizedPixelTransform();
        double scale = pixelToNormalized.getScale();
        int shift = getSourceToFoviaShift( getFoviaPixelShift(), getImageId3() );
        // The result equals the normalized transform applied to (p - shift). For example, scale
        // 0.5, offset 10 and shift 4 give offset 8, so p = 6 maps to 0.5*6+8 = 11, the same as
        // 0.5*(6-4)+10.
        double offset = pixelToNormalized.getOffset() - ( scale * shift );
        try {
            return new LinearTransform1D( scale, offset );
        } catch ( TransformException ex ) {
            throw new IllegalStateException( "Failed to create pixel-to-normalized transform with scale = " + scale
                    + " and offset " + offset + ": " + ex );
        }
    }

    /**
     * Set from outside; onSourceImageChanged and dispose use it only while it is non-null.
     */
    public void setLoaderManager( VolumeLoaderManager loaderManager ) {
        this.loaderManager = loaderManager;
    }

    public VolumeLoaderManager getLoaderManager() {
        return loaderManager;
    }

    /**
     * Same reference as getVolumeDataContext, cast to the Fovia type; null when no context is
     * held.
     */
    public FoviaVolumeDataContext getFoviaDataContext() {
        return (FoviaVolumeDataContext)contextRef.get();
    }

    @Override
    public boolean isSourceUsable() {
        // False only when both hold: at least INVALIDATION_LIMIT invalidations and disposal.
        // setVolumeDataContext checks it before storing a context.
        return invalidationCount.get() < INVALIDATION_LIMIT || !isDisposed();
    }

    public int getFoviaPixelShift() {
        // super.getPixelRange bypasses any subclass override of getPixelRange; the header's pixel
        // value shift for getImageId3 is added inside getFoviaShift.
        return getFoviaShift( super.getPixelRange() );
    }

    public VolumeDataInfo getVolumeInfo() {
        return volumeInfo;
    }

    /** Other name of getVolumeInfo. */
    public VolumeDataInfo getVolumeDataInfo() {
        return getVolumeInfo();
    }

    public String getSeriesInstanceUid2() {
        // Reads the UID from the source dataset's header, not from this dataset's filtered header;
        // getInstanceUid reads getSeries instead.
        return getSource().getSeriesHeader().getSeriesInstanceUid();
    }

    /** Other name of getSeriesInstanceUid2: the UID of the series this volume was built from. */
    public String getSeriesInstanceUid() {
        return getSeriesInstanceUid2();
    }

    /** Other name of getSeriesInstanceUid2, as the key reformats of one source are grouped by. */
    public String getGroupKey() {
        return getSeriesInstanceUid2();
    }

    public boolean containsImage( ImageId id ) {
        // Checks the index map's targets, so id must be a source image id, not one of this
        // dataset's own ids.
        return getIndexMap().hasTarget( id );
    }

    /**
     * Computes once and returns the world midpoint of the middle slice, or null when there is at most one slice.
     */
    public Coordinate4D getMidpoint() {
        if( midpointWorld == null ) {
            List list = getSortedImageIds();
            if( list.size() <= 1 ) return null;
            // size >> 1 picks the upper middle: 5 slices give index 2, and 4 slices also give
            // index 2.
            midpointWorld = getImageParameters( (ImageId)list.get( list.size() >> 1 ) ).getMidpointWorld();
        }
        return midpointWorld;
    }

    /**
     * Id of the middle slice in position order; the upper middle for even counts, as in getMidpoint.
     */
    public ImageId getCenterIndex() {
        List list = getSortedImageIds();
        // Unlike getMidpoint there is no size check here, so a single slice gives index 0.
        return (ImageId)list.get( list.size() >> 1 );
    }

    /**
     * The shift from source pixel values to the values of the Fovia volume, that the reslice
     * headers take off their shifted range.
     */
    public int getResliceOffset() {
        // Same shift that getPixelToNormalizedTransform folds into its offset.
        return getSourceToFoviaShift( getFoviaPixelShift(), getImageId3() );
    }

    /**
     * Drops the window level and midpoint worked out from the source, so that they are computed
     * again from its current data, and tells the reslices built on this volume to render again.
     */
    public void refresh() {
        windowLevelComputed = false;
        medianWindowLevel = null;
        midpointWorld = null;
        // The caches are cleared before dispatching, so any handler that reads getWindowLevel or
        // getMidpoint recomputes them.
        getEventDispatcher().dispatch( new ImageUpdateEvent() );
    }

    public double getLoadProgress() {
        return loadResult.getOffsetX();
    }

    public boolean isReloading() {
        return reloading;
    }

    @Override
    protected void onSourceImageChanged( ImageId imageIndex ) {
        super.onSourceImageChanged( imageIndex );

        // A reload is tried only while a loader manager is attached; dispose clears it. The shared
        // reloadAttempts counter goes with each try.
        if( loaderManager != null && contextRef != null ) {
            loaderManager.tryReloadSourceDataset( this, reloadAttempts );
        }
    }

    @Override
    public void setFractionDone( double fractionDone ) {
        // An ImageUpdateEvent is fired for every update, even when the value is unchanged.
        this.fractionDone = fractionDone;
        getEventDispatcher().dispatch( new ImageUpdateEvent() );
    }

    void setReloading( boolean reloading ) {
        this.reloading = reloading;
    }

    @Override
    public void markSourceInvalid() {
        // Must run on the volume rendering service's processing thread, which is checked only with
        // assertions enabled. Each call raises the count and drops the current context.
        assert VolumeRenderingServiceManager.inProcessingThread();

        invalidationCount.addAndGet( 1 );
        releaseVolumeDataContext();
    }

    /**
     * Releases the last VolumeDataContext acquired from getVolumeDataContext.
     */
    @Override
    public void releaseVolumeDataContext() {
        FoviaVolumeDataContext context = (FoviaVolumeDataContext)contextRef.get();
        // Logging and notifying happen only when releaseVolume reports true. In either case the
        // reference is cleared only if it still holds this same context.
        if( context != null && context.releaseVolume() ) {
            ConnectionParameters loc = context.getLocation();
            Logger.getGlobalLogger().log( "7bf2078c-3efb-43cf-a836-adf6cf9db7e8", FoviaMessage.DATA_CONTEXT_RELEASED,
                    loc.getSessionId(), loc.getHost(), getSeriesInstanceUid2() );
            // If the notifier runs at once, listeners still see this context from
            // getVolumeDataContext, because it is cleared only after notifying.
            notifyContextReleased( context );
            contextRef.compareAndSet( context, null );
            return;
        }
        contextRef.compareAndSet( context, null );
    }

    private int getPixelValueShift() {
        // A header without a pixel value shift for getImageId3 yields 0.
        try {
            return getSeriesHeader().getImagePixelValueShift( getImageId3() );
        }
        catch ( SeriesHeaderMissingValueException ex ) {
            return 0;
        }
    }

    private VolumeDataInfo createVolumeInfo() {
        List list = getSortedImageIds();
        ImageId firstImageIndex = (ImageId)list.get( 0 );
        ImageId lastImageIndex = (ImageId)list.get( list.size() - 1 );
        // The UIDs are looked up through the index map, so they are the source images' SOP
        // instance UIDs, which are then searched again in the source header.
        String firstSopInstanceUid = getSopInstanceUid( firstImageIndex );
        String lastSopInstanceUid = getSopInstanceUid( lastImageIndex );

        // first find the imageIndexes relative to the source dataset.
        ImageId adaptedFirstImageIndex = getSource().getSeriesHeader().findImageId( firstSopInstanceUid, 0 );
        ImageId adaptedLastImageIndex = getSource().getSeriesHeader().findImageId( lastSopInstanceUid, 0 );

        // Both end slices must be found in the source header; otherwise construction fails with
        // IllegalStateException.
        if( adaptedFirstImageIndex == null || adaptedLastImageIndex == null ) {
            throw new IllegalStateException( "Failed to find the ImageIds for SOP instance " + firstSopInstanceUid
                    + " and " + lastSopInstanceUid + " in dataset " + getSource() );
        }
        String algorithmNameEnum = "algo";
        return new VolumeDataInfo( adaptedFirstImageIndex, adaptedLastImageIndex, firstSopInstanceUid,
                lastSopInstanceUid, algorithmNameEnum, getImageCount() );
    }

    /**
     * Returns the shift needed to map the value of 0 in the original pixel range into Fovia pixel coordinates.
     */
    private int getFoviaShift( DoubleRange range ) {
        // isVolumeRenderingCapable, false for modality PT, is passed as FoviaUtils' third
        // argument.
        return FoviaUtils.getFoviaShift( range, getPixelValueShift(), this.isVolumeRenderingCapable() );
    }

    private String getSopInstanceUid( ImageId index ) {
        ImageId sourceIndex = getIndexMap().getTarget( index );
        return getSource().getSeriesHeader().getImageSopInstanceUid( sourceIndex );
    }

    private Box3D computeBounds() {
        List list = getSortedImageIds();
        ImageId firstSlice = (ImageId)list.get( 0 );
        ImageId lastSlice = (ImageId)list.get( list.size() - 1 );

        // The box is spanned by the image parameters of the first and last slice in sorted order.
        return OrthoVolumeGeometry.computeBox( getImageParameters( firstSlice ), getImageParameters( lastSlice ) );
    }

    /**
     * Source image ids of this volume, as fixed at construction.
     */
    public ImmutableList getImages() {
        return imageIds;
    }

    @Override
    public String getInstanceUid() {
        // Reads this dataset's own series rather than the source header that getSeriesInstanceUid
        // uses.
        return getSeries().getSeriesInstanceUid();
    }

    @Override
    public VolumeDataContext getVolumeDataContext() {
        return (VolumeDataContext)contextRef.get();
    }

    @Override
    public DicomVolumeBounds getDicomVolumeBounds() {
        List list = getSortedImageIds();
        ImageId firstSlice = (ImageId)list.get( 0 );
        ImageId lastSlice = (ImageId)list.get( list.size() - 1 );

        // Both corners are image origins, taken from the first and last sorted slice.
        Coordinate4D topLeftCorner = getImageParameters( firstSlice ).getImageOriginWorld();
        Coordinate4D bottomRightCorner = getImageParameters( lastSlice ).getImageOriginWorld();
        return new DicomVolumeBounds( topLeftCorner, bottomRightCorner );
    }

    @Override
    public void setVolumeDataContext( VolumeDataContext dc, VolumeLoadingStrategy loadingStrategy ) {
        FoviaVolumeDataContext context = (FoviaVolumeDataContext)dc;

        // A context that arrives for a source that is no longer usable is released at once and is
        // never stored or announced.
        if( !isSourceUsable() ) {
            context.releaseVolume();
            return;
        }

        // A second context without a release in between is caught here only when assertions are
        // enabled.
        assert contextRef.get() == null : "mFoviaVolumeDataContextRef must contain a null context.";
        contextRef.set( context );
        // The strategy must be a VolumeLoadingStrategyBase, or the cast throws ClassCastException.
        loadResult = ( (VolumeLoadingStrategyBase)loadingStrategy ).getVolumeData();
        ConnectionParameters loc = context.getLocation();
        Logger.getGlobalLogger().log( "026b348a-849c-4066-9e64-eba9808fb5f2", FoviaMessage.DATA_CONTEXT_ACQUIRED,
                loc.getSessionId(), loc.getHost(), getSeriesInstanceUid2() );
        // Listeners are notified only after the context and load result are stored.
        notifyContextSet( dc );
    }

    private void notifyContextSet( VolumeDataContext context ) {
        EventQueueUtilities.invokeNowOrLater( new DataContextSetNotifier( this, context ) );
    }

    private void notifyContextReleased( FoviaVolumeDataContext context ) {
        EventQueueUtilities.invokeNowOrLater( new DataContextReleasedNotifier( this, context ) );
    }

    private void notifyReloadRequested( FoviaSourceDataset requestedDataset ) {
        ReloadRequestNotifier notifier = new ReloadRequestNotifier( this, requestedDataset );
        try {
            // Unlike the context notifiers, this blocks the caller until the listeners have run.
            // Interruption or a listener exception is only logged as a warning.
            EventQueueUtilities.invokeAndWaitFromAnyThread( notifier );
        }
        catch ( InterruptedException ex ) {
            DebugManager.getDefault().printWarning(
                    "FoviaSourceDataset cannot notify requestReload:" + ex.getMessage() );
        }
        catch ( InvocationTargetException ex ) {
            DebugManager.getDefault().printWarning(
                    "FoviaSourceDataset cannot notify requestReload:" + ex.getMessage() );
        }
    }

    @Override
    public void addListener( VolumeSourceDataset.Listener listener ) {
        EventQueueUtilities.ensureEventDispatcherThread();
        listeners.add( listener );
    }

    @Override
    public void removeListener( VolumeSourceDataset.Listener listener ) {
        EventQueueUtilities.ensureEventDispatcherThread();
        listeners.remove( listener );
    }

    @Override
    public void requestReload() {
        // Release the data context first, then let the listeners know that a reload is requested.
        releaseVolumeDataContext();
        // This dataset is passed as the requested dataset, so listeners receive the same object
        // that holds them.
        notifyReloadRequested( this );
    }

    @Override
    public long getVolumeSizeInBytes() {
        ImageDataset dateset = getSource();
        // For example, 200 images with a buffer of 524,288 bytes give 104,857,600 bytes.
        VolumeImageBuffer buffer = dateset.getImageBuffer( dateset.getImageId3() );
        // Every image is taken to be the size in bytes of the source's current image.
        return getImageCount() * buffer.getSize();
    }

    public boolean matchesSource( ImageDataset resampledSet, List indexes ) {
        if( getSource() == resampledSet ) {
            int size = imageIds.size();
            // Matches when the source is the same object and the sizes and the first and last ids
            // agree; ids in between are not compared.
            return imageIds.size() == indexes.size() && ( (ImageId)imageIds.get( 0 ) ).equals( indexes.get( 0 ) )
                    && ( (ImageId)imageIds.get( size - 1 ) ).equals( indexes.get( size - 1 ) );
        }
        return false;
    }

    @Override
    public boolean isVolumeRenderingCapable() {
        return ( getModality() != Modality.PT );
    }

    public boolean isReloadPending() {
        return reloadPending.get();
    }

    public void setReloadPending( boolean reloadRequestPending ) {
        this.reloadPending.set( reloadRequestPending );
    }
}
