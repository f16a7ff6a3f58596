package Viewer.View3D.Fovia;

import MelvaVo.PacsSeriesLocation;
import MelvaVo.Series2;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesUtils;
import Viewer.Imaging.Dataset.SliceState;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

/**
 * Determine how a volume loading will be done.
 */
public class RemoteVolumeLoadingStrategy extends VolumeLoadingStrategyBase
{
    /**
     * Cleared on the first checkLossyCompression call, so the lossy check runs at most once per
     * strategy.
     */
    private boolean lossyCheckPending = true;
    /**
     * Because 0 means "not set", a computed quality of exactly 0 is recomputed on every call.
     */
    private double renderQuality = 0; // 0 will be interpreted as "not set"

    private SliceState volumeData2 = null;

    /**
     * Field initializers run after the super constructor has run, so context is already assigned
     * here.
     */
    private final Series2 displaySettings = context.getSource().getSeries();

    private final String serverName;

    /**
     * A constructor.
     * 
     * @param name the name of the operation.
     * @param parameters the connection parameters used to contact the volume server.
     * @param context the source dataset context used to extract missing information.
     */
    public RemoteVolumeLoadingStrategy(String name,
                                       ConnectionParameters parameters,
                                       FoviaSourceDataset context)
    {
        super(name, parameters, context);

        // Only PacsSeriesLocation sources give a host name; any other source leaves serverName
        // null and canBeLoaded false.
        AbstractSeries dataSource = this.displaySettings.getDataSource();
        if (dataSource instanceof PacsSeriesLocation)
        {
            this.serverName = ((PacsSeriesLocation) dataSource).getHostName();
        }
        else
        {
            this.serverName = null;
        }
    }

    @Override
    public SliceState loadVolumeData()
    {
        if (this.context.getVolumeDataContext() != null)
        {
            // buildVolumeData reads renderQuality, which is still 0 unless computeRenderQuality
            // has run before this call.
            this.volumeData2 = buildVolumeData();
            checkLossyCompression();
        }

        return this.volumeData2;
    }

    @Override
    public VolumeLoadingParameters getVolumeLoadingParameters()
    {
        String seriesInstanceUid = this.displaySettings.getSeriesInstanceUid();

        if (!canBeLoaded())
        {
            // Callers must check canBeLoaded first; without a host name this throws rather than
            // returning parameters.
            throw new IllegalStateException("This series " + seriesInstanceUid + " cannot be loaded on a remote VRS.");
        }

        return buildLoadingParameters(this.serverName, seriesInstanceUid, computeRenderQuality());
    }

    @Override
    public boolean needsVolumeReload()
    {
        // Without a load result nothing has been loaded yet, so no reload is needed.
        SliceState loadResult = context.getLoadResult();
        return loadResult != null && computeRenderQuality() != loadResult.getOffsetY();
    }

    /**
     * Computes the higher quality available for this series
     * 
     * @return the higher quality value possible
     */
    private double computeRenderQuality()
    {
        if (renderQuality == 0)
        {
            ImageDataset imageDataset = context.getSource();
            ImageId id = imageDataset.getImageId3();
            // Starts from the quality the dataset group asks for; a ready image replaces it with the buffer's maximum.
            // Otherwise the larger of that quality and the load result's offsetY is kept.
            renderQuality = imageDataset.getDatasetGroup().getCalibrationFactor();
            if (SeriesUtils.isReady(imageDataset, id))
            {
                renderQuality = context.getSource().getImageBuffer(id).getStatistics().getMaximum();
            }
            else
            {
                SliceState loadResult = context.getLoadResult();
                if (loadResult != null && loadResult.getOffsetY() > renderQuality)
                {
                    renderQuality = loadResult.getOffsetY();
                }
            }
        }
        return renderQuality;
    }

    /**
     * Checks, only once, whether the current image is lossy compressed and passes the result to the context.
     */
    private void checkLossyCompression()
    {
        if (lossyCheckPending)
        {
            lossyCheckPending = false;
            ImageDataset imageDataset = context.getSource();
            ImageId id = imageDataset.getImageId3();
            boolean lossyCompressedImage = SeriesHeaderUtils.isLossyCompressedImage(imageDataset.getSeriesHeader(), id);
            // The lossy result is handed to the context as its reloading flag.
            context.setReloading(lossyCompressedImage);
        }
    }

    private SliceState buildVolumeData()
    {
        SliceState sliceState = new SliceState();
        final double highQuality = 1.0;
        final double defaultQuality = 0.7;
        // Quality 1.0 or above keeps 1.0, anything lower uses 0.7; for example renderQuality 0.5
        // gives setOffset(0.7, 0.5).
        sliceState.setOffset(renderQuality >= highQuality ? highQuality : defaultQuality, renderQuality);
        sliceState.setThreshold(100.0);
        sliceState.setTimestamp(100L);
        sliceState.setEnabled(true);
        return sliceState;
    }

    @Override
    public boolean canBeLoaded()
    {
        // A null serverName means the series is not from a PACS location, so it cannot be loaded
        // remotely.
        return (this.serverName != null);
    }

}
