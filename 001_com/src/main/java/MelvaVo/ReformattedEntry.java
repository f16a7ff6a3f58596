/*
 * Image information for a reformatted dataset, reporting the source dataset's series UID.
 */
package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

import Viewer.View3D.Fovia.FoviaDataset;

class ReformattedEntry implements ImageInfo {
    final FoviaDataset dataset;
    final ReformattedEntryFactory owner;
    
    ReformattedEntry(ReformattedEntryFactory owner_, FoviaDataset d)
    {
        owner = owner_;
        dataset = d;
    }

    @Override
    public boolean isRoiComplete() {
        // Always reports a complete ROI.
        return true;
    }

    @Override
    public String getSeriesUid() {
        return dataset.getSource().getSeriesInstanceUid2();
    }

    @Override
    public ImageId getImageId() {
        // Carries the fixed id -1 rather than an id derived from the dataset.
        return new ImageId(-1);
    }
}
