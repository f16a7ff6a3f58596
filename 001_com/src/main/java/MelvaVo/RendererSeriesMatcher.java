/*
 * SeriesMatcher that accepts only renderer datasets whose series instance UID equals the one given
 * at construction, and extracts the matched dataset cast to the renderer type.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaDataset;

final class RendererSeriesMatcher
    implements SeriesMatcher
{

    @Override
    public boolean matches(final ImageDataset dataset)
    {
        // The type check runs first, so the cast in asRenderer cannot fail for datasets that
        // passed matches.
        if(!(dataset instanceof FoviaDataset))
        {
            return false;
        } else
        {
            // The comparison is exact and case-sensitive; a null UID in the header would throw
            // here.
            return dataset.getSeriesHeader().getSeriesInstanceUid().equals(seriesUid);
        }
    }

    public FoviaDataset asRenderer(final ImageDataset dataset)
    {
        return (FoviaDataset)dataset;
    }

    @Override
    public Object extract(final ImageDataset dataset)
    {
        return asRenderer(dataset);
    }

    final String seriesUid;

    RendererSeriesMatcher(final String seriesUid)
    {
        this.seriesUid = seriesUid;
    }
}
