/*
 * Converts transfer-function render state in both directions. write copies a renderer's source
 * series UID, filter type, transfer function, plane vectors and source volume details into
 * advanced visualization data. createApplier reads the series, filter, vectors and transfer
 * function back into a TransferRenderState. No slab thickness is written or read.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.VolumeDataInfo;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

public class VolumeTransferStateCodec implements PresentationWriter, ApplierFactory {

    public VolumeTransferStateCodec() {
    }

    /** {@inheritDoc} */
    @Override
    public ViewApplier createApplier(AdvancedVisualizationData advancedVisualization) throws DicomException {
        String seriesUid = advancedVisualization.getOriginalSeriesUid();
        FilterType renderType = advancedVisualization.getRenderType();
        // The stored column vector becomes start and the row vector becomes end;
        // TransferRenderState passes end before start, so the axes are restored row first.
        Coordinate4D renderStart = advancedVisualization.getColumnVector();
        Coordinate4D renderEnd = advancedVisualization.getRowVector();
        View3DTransferFunction transferFunction = advancedVisualization.getTransferFunction();
        return new TransferRenderState(seriesUid, renderType, renderStart, renderEnd, transferFunction);
    }

    /** {@inheritDoc} */
    @Override
    public void write(AdvancedVisualizationData advancedVisualization,
                      FoviaDataset viewerFrame) throws DicomException {
        String seriesUid = viewerFrame.getSource().getSeriesInstanceUid();
        // The data provider is requested once for the filter type and again for the transfer
        // function.
        FilterType renderType = viewerFrame.createDataProvider().getFilterType();
        View3DTransferFunction transferFunction = viewerFrame.createDataProvider().getTransferFunction();
        advancedVisualization.setOriginalSeriesUid(seriesUid);
        advancedVisualization.setRenderType(renderType);
        advancedVisualization.setTransferFunction(transferFunction);

        ResliceSeriesHeader renderer = viewerFrame.getRenderDataset();
        Coordinate4D renderStart = renderer.getRowVector();
        Coordinate4D renderEnd = renderer.getColumnVector();
        // The row vector is written to the row field and the column vector to the column field;
        // the crossing happens only on the read side.
        advancedVisualization.setRowVector(renderStart);
        advancedVisualization.setColumnVector(renderEnd);
        VolumeDataInfo source = viewerFrame.getSource().getVolumeDataInfo();
        // ResliceDataset reads getStudyUid and getSeriesUid of its VolumeDataInfo as the first and
        // last SOP instance UIDs, matching what is written here.
        advancedVisualization.setSourceFirstSopUid(source.getStudyUid());
        advancedVisualization.setSourceLastSopUid(source.getSeriesUid());
        advancedVisualization.setCreationAlgorithm(source.getDatasetId());
        advancedVisualization.setNumberOfImages(source.getFrameCount());
    }
}
