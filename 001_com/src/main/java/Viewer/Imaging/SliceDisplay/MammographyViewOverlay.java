/*
 * Shows the mammography view label for the MG or CR/DX logical modalities, and adds the base
 * dataset's view position when the second pair value is at least 2. The same descriptor drives an
 * icon: for an MG dataset view that has a reference image, isActive is true and getTextForMode
 * returns the double-arrow image name. getText reads the passed datasets, while isActive reads the
 * view model's dataset view.
 */
package Viewer.Imaging.SliceDisplay;

import DataStructures.Pair;

import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectors;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.layout.protocol.ViewSelectionUtils;

final class MammographyViewOverlay extends OverlayDescriptor {
    MammographyViewOverlay(String name) {
        super(name);
    }

    @Override
    public String getText(Overlay overlay, ImageDataset baseDataset, ImageId baseImageId, ImageDataset dataset, ImageId imageId) {
        LogicalModality modality = LogicalModalityRegistry.forDicomModality(dataset.getModality());
        if (!ImmutableSet.of(LogicalModality.MG, LogicalModality.CR_DX).contains(modality)) {
            return "";
        }

        MammographyView view = DatasetInspectors.getMammographyView(new DatasetInspector(dataset));
        // An unknown view code gives an empty line under logical-modality mode and a dash
        // otherwise.
        if (view.getView() == MammographyViewCode.UNKNOWN) {
            return overlay.isLogicalModalityEnabled() ? "" : "-";
        }

        String position = formatSeriesPosition(baseDataset);
        String uiString = MammographyViewUtils.getUiString(view);

        if (StringCheck.isStringBlank(position)) {
            return uiString;
        }
        return uiString + " : " + position;
    }

    @Override
    public String getTextForMode(Overlay overlay, boolean iconMode) {
        return isActive(overlay) ? "doubleArrow.png" : null;
    }

    @Override
    public boolean isActive(Overlay overlay) {
        ImageDataset dataset = overlay.getViewModel().getDatasetView();
        if (dataset.getModality() != Modality.MG) {
            return false;
        }

        return ViewSelectionUtils.findReferenceImage(dataset) != null;
    }

    private String formatSeriesPosition(ImageDataset dataset) {
        Pair pair = ViewSelectionUtils.getViewPosition(dataset);
        // The second value is cast to Integer; with first 2 and second 3 this prints "2/3", and a
        // second below 2 returns blank, so getText shows only the view label.
        if ((Integer)pair.getSecond() < 2) {
            return "";
        }
        return pair.getFirst() + "/" + pair.getSecond();
    }
}
