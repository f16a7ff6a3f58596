/*
 * Decides once, at construction, whether CAD marks can be drawn for a viewport. It runs ordered
 * checks that each end in a status. The checks are the toggle action and mammography modality, the
 * study's existence status, a supported referenced source image, a CAD result with a known
 * manufacturer, and matching patient orientation. The referenced image found along the way is kept
 * for callers that read the result. The context reads the provider's action, controller and
 * processor, and is cached by MammoCadProvider.
 */
package com.syrobex.viewer.mammocad.rendering;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SourceImageDescriptor;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.ImageGridUtils;
import com.syrobex.viewer.mammocad.MammoCadViewingFrameController.ExistenceStatus;
import com.syrobex.viewer.mammocad.model.DeviceManufacturer;
import com.syrobex.viewer.mammocad.model.ImageReference;
import com.syrobex.viewer.mammocad.processor.CadResult;

import java.util.List;

import javax.swing.Action;

public class MammoCadDrawContext
{
    /**
     * Set only when computeStatus gets past the loading check. It stays null for CAD_DISABLED and
     * CAD_LOADING, and may also be null for NO_CAD_PROCESSING.
     */
    private ReferencedImageIdentifier referencedImage;

    private final MammoCadProvider.MammoCadDrawContextStatus status;
    final MammoCadProvider provider;

    MammoCadDrawContext(MammoCadProvider provider, SliceViewport micv)
    {
        this.provider = provider;
        status = computeStatus(micv);
    }

    private MammoCadProvider.MammoCadDrawContextStatus computeStatus(SliceViewport micv)
    {
        // The action's SELECTED_KEY value must be a Boolean, since it is cast and unboxed
        // directly.
        boolean cadEnabled = ((Boolean)provider.action
            .getValue(Action.SELECTED_KEY)).booleanValue();

        cadEnabled = cadEnabled && isMammography(micv);
        if (!cadEnabled) {
            return MammoCadProvider.MammoCadDrawContextStatus.CAD_DISABLED;
        }

        // An UNKNOWN status for the study means CAD data is still loading, so later checks are
        // skipped.
        ExistenceStatus status = provider.viewingFrameController
            .getExistenceStatus(getStudyUid(micv));
        if (status == ExistenceStatus.UNKNOWN) {
            return MammoCadProvider.MammoCadDrawContextStatus.CAD_LOADING;
        }

        // The first supported source image descriptor of the current image becomes the CAD lookup
        // key.
        referencedImage = findReferencedImage(micv.getDatasetView().getSeriesHeader(), micv.getCurrentImageId());
        if (referencedImage == null) {
            return MammoCadProvider.MammoCadDrawContextStatus.NO_CAD_PROCESSING;
        }

        CadResult imageResult = provider.processor.getResult(referencedImage.getSopInstanceUid());
        if (imageResult == null) {
            return MammoCadProvider.MammoCadDrawContextStatus.NO_CAD_PROCESSING;
        }

        DeviceManufacturer manufacturer = imageResult.getManufacturer();
        if (manufacturer == DeviceManufacturer.UNKNOWN) {
            return MammoCadProvider.MammoCadDrawContextStatus.MANUFACTURER_UNSUPPORTED;
        }

        // Checked last, so orientation is compared only once a result with a known manufacturer
        // exists.
        if (!matchesPatientOrientation(micv.getDatasetView(), micv.getCurrentImageId(), imageResult.getImage())) {
            return MammoCadProvider.MammoCadDrawContextStatus.PATIENT_ORIENTATION_ERROR;
        }

        return MammoCadProvider.MammoCadDrawContextStatus.VALID;
    }

    protected ReferencedImageIdentifier getReferencedImage()
    {
        return referencedImage;
    }

    protected MammoCadProvider.MammoCadDrawContextStatus getStatus()
    {
        return status;
    }

    public boolean isValid()
    {
        return status == MammoCadProvider.MammoCadDrawContextStatus.VALID;
    }

    private String getStudyUid(SliceViewport micv)
    {
        return micv.getDatasetView().getSeriesHeader().getStudyInstanceUid();
    }

    private boolean isMammography(SliceViewport micv)
    {
        return Modality.MG == micv.getDisplayedDataset().getDataset().getSeries().getModality();
    }

    private boolean matchesPatientOrientation(ImageDataset dataset, ImageId imageId, ImageReference image)
    {
        // Element 436 is read from the series header for this image, and index 0 is taken as the
        // row and index 1 as the column orientation.
        Object orientationValue = dataset.getSeriesHeader().getElementValue(imageId, 436);
        String row = ImageGridUtils.getPatientOrientation(orientationValue, 0);
        String col = ImageGridUtils.getPatientOrientation(orientationValue, 1);
        if (row == null || col == null) {
            return false;
        }

        // The comparison ignores case, so row "A" matches image name "a". The row must match the
        // image's name and the column its description, and a missing row or column value fails the
        // check.
        boolean rowMatches = row.equalsIgnoreCase(image.getName());
        boolean colMatches = col.equalsIgnoreCase(image.getDescription());
        return rowMatches && colMatches;
    }

    private ReferencedImageIdentifier findReferencedImage(SeriesHeader headVal, ImageId imageId)
    {
        // Returns null when there are no descriptors or none passes the SOP class filter.
        // Otherwise it uses the first remaining descriptor.
        List descriptors = headVal.getSourceImageDescriptors(imageId);
        if (descriptors == null || descriptors.isEmpty()) {
            return null;
        }

        descriptors = CollectionUtilities.filter(descriptors, MammoCadProvider.supportedSopFilter);
        return descriptors.isEmpty() ? null
                        : MammoCadProvider.toReferencedImage((SourceImageDescriptor)descriptors.get(0));
    }
}
