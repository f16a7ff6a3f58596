/*
 * Shared base for volume loading strategies. The constructor fixes the operation name, the session
 * id and a VolumeLoadOperationKey built from the context's instance UID and the connection
 * parameters. cancel marks this strategy cancelled and cancels any VolumeLoadOperation registered
 * under that key. getVolumeData caches the result of the subclass's loadVolumeData, while
 * needsVolumeReload recomputes it on each call. buildLoadingParameters combines the context's
 * volume info with this strategy's fields.
 */
package Viewer.View3D.Fovia;

import MelvaVo.ViewerInfo;

import Viewer.Imaging.Dataset.SliceState;

import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.VolumeLoadOperation;
import com.syrobex.volumerendering.lib.client.VolumeLoadOperationKey;
import com.syrobex.volumerendering.lib.client.VolumeLoadingStrategy;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

/**
 * Determine how a volume loading will be done.
 */
abstract class VolumeLoadingStrategyBase implements VolumeLoadingStrategy
{
    /**
     * Computed once when the class is initialised and sent as the version string in every
     * VolumeLoadingParameters this class builds.
     */
    public static String versionInfo = "MelvaVo version " + ViewerInfo.getDisplayVersion();

    protected final FoviaSourceDataset context;

    private final VolumeLoadOperationKey operationKey;
    private final String name;
    private final String sessionId;

    /**
     * Volatile, so isCancelled on another thread sees a cancel as soon as it is made.
     */
    private volatile boolean cancelled = false;

    /**
     * Holds the cached result of getVolumeData; null means not computed yet, and needsVolumeReload
     * overwrites it.
     */
    protected SliceState volumeData = null;

    /**
     * Creates a new loading strategy.
     *
     * @param name the name of the operation.
     * @param parameters the connection parameters used to contact the volume server.
     * @param context the source dataset context used to extract missing information.
     */
    protected VolumeLoadingStrategyBase(String name, ConnectionParameters parameters, final FoviaSourceDataset context)
    {
        this.name = name;
        this.sessionId = parameters.getSessionId();

        this.context = context;

        this.operationKey = new VolumeLoadOperationKey(context.getInstanceUid(), parameters);

    }

    @Override
    public VolumeLoadOperationKey getVolumeLoadOperationKey()
    {
        return this.operationKey;
    }

    @Override
    public void cancel()
    {
        this.cancelled = true;

        // Only an operation already registered under this key is cancelled; if there is none,
        // setting the flag is all cancel does.
        VolumeLoadOperation operation = VolumeLoadOperation.get(this.operationKey);
        if (null != operation)
        {
            operation.cancel();
        }
    }

    @Override
    public boolean isCancelled()
    {
        return this.cancelled;
    }

    public SliceState getVolumeData()
    {
        if (volumeData == null)
        {
            // A null result is not cached, so the next call runs loadVolumeData again.
            this.volumeData = loadVolumeData();
        }
        return volumeData;
    }

    public abstract SliceState loadVolumeData();

    @Override
    public boolean needsVolumeReload()
    {
        // Reloading is needed when either value is null or their offsetY values differ; for
        // example 0.7 against a load result of 1.0 gives true, and 1.0 against 1.0 gives false.
        volumeData = loadVolumeData();
        final SliceState loadResult = this.context.getLoadResult();
        return volumeData == null || loadResult == null || volumeData.getOffsetY() != loadResult.getOffsetY();
    }

    protected final VolumeLoadingParameters buildLoadingParameters(String hostName,
                                                                   String seriesInstanceUid,
                                                                   double renderQuality)
    {
        VolumeDataInfo volumeInfo = this.context.getVolumeInfo();
        // The last argument is always null, and the pixel shift and DICOM volume bounds are read
        // from the context on every call.
        return new VolumeLoadingParameters(hostName,
                                           seriesInstanceUid,
                                           volumeInfo.getDatasetId(),
                                           volumeInfo.getStudyUid(),
                                           volumeInfo.getSeriesUid(),
                                           this.context.getFoviaPixelShift(),
                                           renderQuality,
                                           this.context.getDicomVolumeBounds(),
                                           versionInfo,
                                           name,
                                           sessionId,
                                           null);
    }

}
