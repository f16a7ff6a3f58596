/*
 * Converts slab render state in both directions. write copies a renderer's source series UID,
 * filter type, plane vectors, slice spacing and source volume details into advanced visualization
 * data. createApplier reads the series, filter, vectors and thickness back into a SlabRenderState.
 * Row and column vectors cross over between the two directions, so the applier still sets them row
 * first.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.VolumeDataInfo;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public class VolumeSlabStateCodec implements PresentationWriter, ApplierFactory {

    public VolumeSlabStateCodec() {
    }

    /** {@inheritDoc} */
    @Override
    public ViewApplier createApplier(AdvancedVisualizationData advancedVisualizationData) throws DicomException {
        String seriesUid = advancedVisualizationData.getOriginalSeriesUid();
        FilterType renderType = advancedVisualizationData.getRenderType();
        // The stored column vector becomes start and the row vector becomes end; SlabRenderState
        // passes end before start.
        Coordinate4D renderStart = advancedVisualizationData.getColumnVector();
        Coordinate4D renderEnd = advancedVisualizationData.getRowVector();
        double thickness = advancedVisualizationData.getSlabThickness();
        // Double.MAX_VALUE is treated as "no thickness stored", and such data is rejected instead
        // of yielding an applier.
        if (thickness == Double.MAX_VALUE) {
            throw new DicomException("Missing slab thickess");
        }
        return new SlabRenderState(seriesUid, renderType, renderStart, renderEnd, thickness);
    }

    /** {@inheritDoc} */
    @Override
    public void write(AdvancedVisualizationData advancedVisualizationData,
                      FoviaDataset viewerFrame) throws DicomException {
        String seriesUid = viewerFrame.getSource().getSeriesInstanceUid();
        FilterType renderType = viewerFrame.createDataProvider().getFilterType();
        advancedVisualizationData.setOriginalSeriesUid(seriesUid);
        advancedVisualizationData.setRenderType(renderType);

        ResliceSeriesHeader renderer = viewerFrame.getRenderDataset();
        Coordinate4D renderStart = renderer.getRowVector();
        Coordinate4D renderEnd = renderer.getColumnVector();
        // The render dataset's slice spacing is stored as slab thickness, and createApplier reads
        // it back as the spacing to apply.
        advancedVisualizationData.setSlabThickness(renderer.getSliceSpacing());
        advancedVisualizationData.setRowVector(renderStart);
        advancedVisualizationData.setColumnVector(renderEnd);
        VolumeDataInfo source = viewerFrame.getSource().getVolumeDataInfo();
        // ResliceDataset.getImageId reads getStudyUid and getSeriesUid of its VolumeDataInfo as
        // the first and last SOP instance UIDs, the same pairing written here.
        advancedVisualizationData.setSourceFirstSopUid(source.getStudyUid());
        advancedVisualizationData.setSourceLastSopUid(source.getSeriesUid());
        // The creation algorithm field receives the source's dataset id, and the image count
        // receives its frame count.
        advancedVisualizationData.setCreationAlgorithm(source.getDatasetId());
        advancedVisualizationData.setNumberOfImages(source.getFrameCount());
    }
}
