/*
 * Matches datasets that are FoviaDataset instances whose series header carries the given series
 * instance UID, and extracts the matched dataset itself. FoviaSeriesMerger uses it to find the
 * reslice behind a loaded presentation object.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaDataset;

final class ResliceSeriesMatcher implements SeriesMatcher {

    final String seriesUid;

    ResliceSeriesMatcher(String seriesUid) {
        this.seriesUid = seriesUid;
    }

    @Override
    public FoviaDataset extract(ImageDataset dataset) {
        return (FoviaDataset)dataset;
    }

    @Override
    public boolean matches(ImageDataset dataset) {
        if (!(dataset instanceof FoviaDataset)) {
            return false;
        }
        FoviaDataset dataset2 = (FoviaDataset)dataset;
        return dataset2.getSeriesHeader().getSeriesInstanceUid().equals(seriesUid);
    }
}
