/*
 * ViewerApplier that restores a transfer-function render. It checks that the renderer comes from
 * the expected series, then sets the in-plane axes, the filter type and the transfer function.
 * VolumeTransferStateCodec builds instances from stored visualization data. Unlike the slab state,
 * no spacing is set.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaDataset;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

/** A ViewApplier that restores a transfer function render state. */
class TransferRenderState implements ViewApplier {

    private final String seriesUid;
    private final FilterType filterType;
    private final Coordinate4D startCoordinate;
    private final Coordinate4D endCoordinate;
    private final View3DTransferFunction transferFunction;


    public TransferRenderState(String seriesUid, FilterType filterType, Coordinate4D startCoordinate, Coordinate4D endCoordinate,
                               View3DTransferFunction transferFunction) {
        this.seriesUid = seriesUid;
        this.filterType = filterType;
        this.startCoordinate = startCoordinate;
        this.endCoordinate = endCoordinate;
        this.transferFunction = transferFunction;
    }
    /** Checks the series UID, then applies the plane endpoints, filter type and transfer function to fovia. */
    @Override
    public void apply(FoviaDataset fovia) {
        // The check runs before the geometry object is built, so a mismatch leaves the renderer
        // untouched.
        if (!fovia.getSource().getSeriesInstanceUid().equals(seriesUid)) {
            throw new IllegalStateException("Why aren't the Series UIDs not the same in the dataset and the DicomObject?");
        }
        
        OrthoVolumeGeometry geometry = new OrthoVolumeGeometry(fovia.getRenderDataset(), fovia.getSource());
        // With the codec's mapping, start holds the stored column vector and end the row vector,
        // so the row vector goes first.
        geometry.setInPlaneAxes(endCoordinate, startCoordinate);
        fovia.setFilterType(filterType);
        fovia.setTransferFunction(transferFunction);
    }
}
