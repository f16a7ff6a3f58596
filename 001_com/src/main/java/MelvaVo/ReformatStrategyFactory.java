/*
 * Chooses between the two presentation-state codecs, returning a fresh instance on every call.
 */
package MelvaVo;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;

public final class ReformatStrategyFactory
{
    /**
     * Reading picks by filter type: view-3D filters get the transfer codec, all others the slab
     * codec.
     */
    public static ApplierFactory createApplierFactory(final VolumeRenderParameters.FilterType filterType) {
        if (FoviaReconstruction.isView3DFilter(filterType)) {
            return new VolumeTransferStateCodec();
        }
        return new VolumeSlabStateCodec();
    }
    
    /**
     * Writing picks by dataset: reformatted datasets get the transfer codec, all others the slab
     * codec.
     */
    public static PresentationWriter createWriter(final FoviaDataset dataset) {
        if (FoviaReconstruction.isReformatted(dataset)) {
            return new VolumeTransferStateCodec();
        }
        return new VolumeSlabStateCodec();
    }
}
