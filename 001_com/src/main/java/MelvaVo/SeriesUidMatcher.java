/*
 * SeriesMatcher that accepts any dataset whose series instance UID exactly equals the given one,
 * and extracts the matched dataset itself unchanged.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

final class SeriesUidMatcher
    implements SeriesMatcher
{

    @Override
    public boolean matches(final ImageDataset dataset)
    {
        return dataset.getSeriesHeader().getSeriesInstanceUid().equals(seriesUid);
    }

    public ImageDataset identity(final ImageDataset dataset)
    {
        return dataset;
    }

    @Override
    public Object extract(final ImageDataset dataset)
    {
        return identity(dataset);
    }

    final String seriesUid;

    SeriesUidMatcher(final String seriesUid)
    {
        this.seriesUid = seriesUid;
    }
}
