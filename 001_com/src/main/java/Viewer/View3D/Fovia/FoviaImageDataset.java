/*
 * Supplies the pixels of one volume-rendered image on demand: storeBuffer takes the renderer of
 * the owning FoviaSyncDataset, builds VolumeRenderParameters from the current image's
 * ImageParameters, renders at the image's width and height, and copies the result into the
 * PixelStorage. Three-component output has its first and last colour components swapped before it
 * is stored. Each execution allocates the buffer first, and ImageFlags are kept per image id until
 * clearFlags empties them.
 */
package Viewer.View3D.Fovia;

import Viewer.Imaging.Dataset.ComputedVolumeImageBuffer;
import Viewer.Imaging.Dataset.ImageFlags;
import Viewer.Imaging.Dataset.PixelStorage;

import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.fovia.FoviaUtils;
import com.syrobex.volumerendering.lib.client.fovia.SyncEngineRenderer;

import java.awt.Dimension;
import java.io.IOException;
import java.util.Map;

/**
 * An image buffer whose pixels are rendered by the sync engine renderer of its <code>FoviaSyncDataset</code>.
 */
public class FoviaImageDataset extends ComputedVolumeImageBuffer
{

    /**
     * Raw map from ImageId to ImageFlags. getFlags fills it one id at a time, and clearFlags
     * empties it, so flags survive changes of the current image.
     */
    private final Map flagsByImage = Maps.newHashMap();

    public FoviaImageDataset(FoviaSyncDataset syncDataset)
    {
        // The buffer is bound to the image id that the sync dataset's dataset reports as current
        // when it is constructed.
        super(syncDataset, syncDataset.getDataset().getImageId3());
    }

    @Override
    public ImageFlags getFlags()
    {
        ImageId id = getImageId();
        ImageFlags flags = (ImageFlags) flagsByImage.get(id);
        // On the first request for an id, a new ImageFlags is created and stored, so later calls
        // for the same id return the same object.
        if (flags == null)
        {
            flags = new ImageFlags();
            flagsByImage.put(id, flags);
        }
        return flags;
    }

    @Override
    protected void execute(Runnable runnable, boolean synchronous)
    {
        // Allocation runs before every execution, synchronous or not, so the storage exists before
        // the runnable runs.
        this.allocate();
        super.execute(runnable, synchronous);
    }

    @Override
    protected void storeBuffer(PixelStorage storage)
    {
        FoviaSyncDataset syncDataset = (FoviaSyncDataset) getManager();
        SyncEngineRenderer renderer = syncDataset.getRenderer();
        if (renderer == null)
        {
            // Without a renderer no pixels are written, and storage keeps whatever it held.
            return;
        }
        ImageParameters imageParameters = syncDataset.getDataset().getImageParameters(getImageId());
        VolumeRenderParameters params = FoviaUtils.getVolumeRenderParameters(syncDataset.getDataProvider(),
                                                                             imageParameters,
                                                                             imageParameters.getImageGrid(),
                                                                             null,
                                                                             null);
        try
        {
            // A stride of 3 is used for VIEW3D_PARALLEL and VIEW3D_PERSPECTIVE output, which is treated as three
            // components per pixel; every other filter copies one value per pixel.
            int pixelCopyStride = (params.getFilterType() == VolumeRenderParameters.FilterType.VIEW3D_PARALLEL
                                   || params.getFilterType() == VolumeRenderParameters.FilterType.VIEW3D_PERSPECTIVE)
                                                                                                               ? 3
                                                                                                               : 1;
            // The array is sized from the storage, not from width times height; copyPixelData
            // fills it from a render of imageSize, with pixelCopyStride values per pixel.
            short[] pixelData = new short[storage.size()];
            Dimension imageSize = new Dimension(imageParameters.getWidth(), imageParameters.getHeight());
            FoviaUtils.copyPixelData(renderer.render(params, imageSize, true, true), imageSize, pixelData, pixelCopyStride);
            if (pixelCopyStride == 3)
            {
                // Swap the first and the last color components in the array regardless of plane configuration:
                ImagingUtils.swapRedAndBlueComponents(pixelData, (pixelData.length / 3));
            }
            // The whole array is written from offset 0 in one call.
            storage.setPixelValues(pixelData, 0, 0, pixelData.length);
        }
        catch (IOException e)
        {
            // A failed render or copy is only logged; storeBuffer returns normally and the storage
            // is not updated.
            DebugManager.getDefault().printException("Cannot compute image data.", e);
        }
    }

    @Override
    public boolean isLoaded()
    {
        // Always reports loaded, whether or not storeBuffer has produced pixels yet.
        return true;
    }

    void clearFlags()
    {
        // The next getFlags call for any id creates a fresh ImageFlags.
        flagsByImage.clear();
    }
}
