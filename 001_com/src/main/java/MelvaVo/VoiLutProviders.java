/*
 * Chooses a VOI LUT provider for a dataset. Filtered datasets are treated as key image series and
 * read their stored display parameters. All other datasets get a dataset provider whose transform
 * list is computed here from the dataset's DICOM value accessors.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesUtils;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.lib.rendering.VoiLutTransformResult;
import com.syrobex.lib.rendering.VoiLutTransforms;

public class VoiLutProviders
{

    public static VoiLutProvider create( ImageDataset dataset, SeriesViewDescription layout )
    {
        if ( dataset.isFiltered() )
        {
            // A filtered dataset must be a KeyImageSeries, or this cast throws.
            return createKeyImageLut( (KeyImageSeries)dataset );
        }
        else
        {
            return createDatasetLut( dataset, layout );
        }

    }

    private static VoiLutProvider createKeyImageLut( KeyImageSeries keyImageSeries )
    {
        return new KeyImageVoiLutProvider( keyImageSeries );
    }

    private static VoiLutProvider createDatasetLut( ImageDataset dataset, SeriesViewDescription layout )
    {
        // Computed eagerly on every create call, so each provider holds its own result.
        final VoiLutTransformResult result = VoiLutTransforms.getVoiLutTransforms( SeriesUtils.getDicomValueAccessors( dataset ) );
        return new DatasetVoiLutProvider( layout, dataset, result );
    }

}
