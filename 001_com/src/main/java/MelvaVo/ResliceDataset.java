package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.KeyImageReference;
import Viewer.View3D.Fovia.VolumeDataInfo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.ImageId;

import java.util.Iterator;
import java.util.List;

/**
 * A reslice dataset described by a DicomObject, together with the source series it is built from.
 *
 */
public class ResliceDataset {

    private final ViewApplier resliceParameters;

    private final String resliceName;

    private final String sourceName;

    private final VolumeDataInfo sourceParameters;

    private final List imageIds;

    /**
     * @param data the DicomObject describing the reslice
     *
     * @param sourceName the series UID of the source dataset
     *
     * @param sourceParameters the parameters describing the source, including the first and last
     * SOP instance UIDs of the reslice range.
     */
    public ResliceDataset(DicomObject data, String sourceName, VolumeDataInfo sourceParameters) throws DicomException {
        KeyImageReference keyImage = new KeyImageReference(data, false);

        this.sourceName = sourceName;
        this.resliceName = keyImage.getDescription();
        this.resliceParameters = keyImage.getApplier();
        this.sourceParameters = sourceParameters;
        this.imageIds = Lists.newArrayList();
    }

    /** @return resliceName the name of the reslice input */
    public String getResliceName() {
        return resliceName;
    }

    /** @return resliceParameters the rendering parameters for the reslice input */
    public ViewApplier getResliceParameters() {
        return resliceParameters;
    }

    /**
     * @param sourceFrame the ImageDataset containing the source data used to fill our imageIds array.
     *
     * @return the first image ID of the source range used to create this reslice.
     */
    public ImageId getImageId(ImageDataset sourceFrame) {
        if (imageIds.isEmpty()) {
            String firstSopInstanceId = sourceParameters.getStudyUid();
            String lastSopInstanceId = sourceParameters.getSeriesUid();
            List matchingImageIds =
                    selectImageIds(sourceFrame, firstSopInstanceId, lastSopInstanceId);
            imageIds.addAll(matchingImageIds);
        }
        
        if (imageIds.isEmpty()) {
            throw new IllegalStateException("There are no image IDs available in the source " + sourceName
                    + " to create reslice dataset " + resliceName);
        }

        return (ImageId) imageIds.get(0);
    }

    /** @return the series UID of the source dataset from which this reslice is derived */
    public String getSourceName() {
        return sourceName;
    }

    /** Collects the image IDs between the first and the last SOP instance UID. */
    private static List selectImageIds(ImageDataset src, String firstUid, String lastUid) {
        if (firstUid != null && lastUid != null) {
            boolean record = false;
            List imageList = Lists.newArrayList();
            Iterator iterator = src.getSliceDisplay().getImageIds().iterator();

            while (iterator.hasNext()) {
                ImageId id = (ImageId) iterator.next();
                String potentialUid = src.getSeriesHeader().getImageSopInstanceUid(id);
                if (firstUid.equals(potentialUid)) {
                    record = !record;
                }

                if (lastUid.equalsIgnoreCase(potentialUid)) {
                    record = !record;
                }

                if (record == true) {
                    imageList.add(id);
                }
            }

            return imageList;
        }
        else {
            throw new IllegalStateException("First and Last SOP instances from original dataset were not written in the PR-DicomObject");
        }
    }
}
