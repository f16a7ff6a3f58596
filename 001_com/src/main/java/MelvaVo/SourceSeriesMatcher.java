/*
 * Matches by the same rule as ResliceSeriesMatcher, a FoviaDataset whose series header has the
 * given series instance UID. It extracts the source dataset held by the matched reslice instead,
 * which FoviaSeriesMerger needs in order to find or build a parent object.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaSourceDataset;

final class SourceSeriesMatcher implements SeriesMatcher {

    final String seriesUid;

    SourceSeriesMatcher(String seriesUid) {
        this.seriesUid = seriesUid;
    }

    @Override
    public FoviaSourceDataset extract(ImageDataset dataset) {
        return ((FoviaDataset)dataset).getSource();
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
