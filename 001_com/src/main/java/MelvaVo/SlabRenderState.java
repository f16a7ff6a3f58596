/*
 * ViewApplier that restores a slab render. It first checks that the target renderer was built from
 * the expected series, then sets the in-plane axes, the slab spacing and the filter type.
 * VolumeSlabStateCodec builds instances from stored visualization data.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaDataset;

import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

/**
 * A ViewApplier that restores the render state of a slab type volume.
 *
 */
class SlabRenderState implements ViewApplier {

    private final String seriesUid;
    private final FilterType filterType;
    private final Coordinate4D startCoordinate;
    private final Coordinate4D endCoordinate;
    private final double slabThickness;

    public SlabRenderState(String seriesUid, FilterType filterType, Coordinate4D startCoordinate, Coordinate4D endCoordinate, double slabThickness) {
        this.seriesUid = seriesUid;
        this.filterType = filterType;
        this.startCoordinate = startCoordinate;
        this.endCoordinate = endCoordinate;
        this.slabThickness = slabThickness;
    }

    /** {@inheritDoc} */
    @Override
    public void apply(FoviaDataset fovia) {
        // A series mismatch aborts with IllegalStateException before any setting is changed.
        if (!fovia.getSource().getSeriesInstanceUid().equals(seriesUid)) {
            throw new IllegalStateException("Why aren't the Series UIDs not the same in the dataset and the DicomObject?");
        }

        OrthoVolumeGeometry geometry = new OrthoVolumeGeometry(fovia.getRenderDataset(), fovia.getSource());
        // The codec stores the column vector as start and the row vector as end, so this passes
        // the row vector first and the column vector second.
        geometry.setInPlaneAxes(endCoordinate, startCoordinate);
        // Thickness is applied as slice spacing, which is what write stored as the slab thickness.
        geometry.setSpacing(slabThickness);
        fovia.setFilterType(filterType);
    }
}
