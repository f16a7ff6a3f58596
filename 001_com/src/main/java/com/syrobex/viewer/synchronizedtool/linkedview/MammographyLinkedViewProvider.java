/*
 * Picks the series views in the source's viewing area that follow it. A view qualifies when its
 * dataset is not empty, the calibration of its selected view matches that of the source's current
 * image, and its mammography view type equals the source's, ignoring laterality. A null view or
 * viewing area gives the shared immutable empty list; otherwise a new mutable list is returned.
 */
package com.syrobex.viewer.synchronizedtool.linkedview;

import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectors;

import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MammographyLinkedViewProvider implements LinkedViewProvider {

    @Override
    public List findLinkedViews(SeriesView synchronizedView) {
        // Either a null view or a null area returns Collections.EMPTY_LIST rather than a new
        // ArrayList, so callers must not add to the result.
        ViewingArea viewingArea = synchronizedView == null ? null : synchronizedView.getViewingArea();
        if (synchronizedView == null || viewingArea == null) {
            return Collections.EMPTY_LIST;
        }

        // The calibration of the source's current image is compared below with each other view's
        // current image calibration.
        boolean isCalibrated = isInSameStack(synchronizedView);
        ImageDataset dataset = synchronizedView.getDataset();
        // The source's type is worked out once, outside the loop, and compared with each
        // candidate's type.
        MammographyView synchronizedMammographyType = DatasetInspectors
                .getMammographyView(new DatasetInspector(dataset));

        // Matches are collected in the order returned by getSeriesViews.
        List synchronizedViews = new ArrayList();
        List allViews = viewingArea.getSeriesViews();
        ImageDataset compDataset;
        for (Iterator i = allViews.iterator(); i.hasNext();) {
            SeriesView otherSeries = (SeriesView)i.next();
            compDataset = otherSeries.getDataset();

            //Empty compare datasets are ignored.

            //A view is only linked if its calibration matches
            if (!compDataset.isEmpty2()
                    && isCalibrated == otherSeries.getSelectedView().getSliceDisplay().isCalibrated()) {

                //Laterality is ignored when comparing the views.
                MammographyView referenceMammographyType = DatasetInspectors.getMammographyView(new DatasetInspector(
                        compDataset));
                // For example, a source and a candidate of the same view type but from opposite
                // sides still match here.
                if (MammographyViewUtils.equalsIgnoreLaterality(synchronizedMammographyType, referenceMammographyType)) {
                    synchronizedViews.add(otherSeries);
                }
            }
        }
        return synchronizedViews;
    }

    /**
     * Reads the calibration of the dataset's current image id.
     */
    private boolean isInSameStack(SeriesView series) {
        ImageDataset dataset = series.getDataset();
        return dataset.isCalibrated2(dataset.getImageId3());
    }
}
