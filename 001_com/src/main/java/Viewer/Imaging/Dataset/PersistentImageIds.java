/*
 * Static helpers that tie persistent image ids (series UID, SOP instance UID and frame number) to
 * image datasets. createPersistentImageId builds an id from a dataset's first image. findDataset
 * resolves an id back to the series' dataset through the series header, and isSameImage and
 * isDatasetFor compare the resolved datasets by identity.
 */
package Viewer.Imaging.Dataset;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import MelvaVo.Series2;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

public class PersistentImageIds
{
    /**
     * Requires a non-null id whose series UID matches unless the id is NOT_USED. It also allows at
     * most one of a real datasetId (not -1) and a real persistent id. Failures throw through
     * Guava's Preconditions.
     */
    public static void checkIdConsistency( String seriesUid, int datasetId, PersistentImageId persistentImageId )
    {
        checkNotNull( persistentImageId, "A PersitentImageId must be specified. Use PersistentImageId.NOT_USED instead of null values" );
        checkArgument( seriesUid.equals( persistentImageId.getSeriesInstanceUid() )
            || persistentImageId == PersistentImageId.NOT_USED );
        checkArgument( datasetId == -1 || persistentImageId == PersistentImageId.NOT_USED,
            "Only one of dataset ID or persitent image ID may be specified" );
    }

    public static PersistentImageId createPersistentImageId( ImageDataset dataset, ImageId imageId )
    {
        SeriesHeader header = dataset.getSeriesHeader();

        // An empty dataset has no image to ask the header about, so the id carries only the series
        // UID and frame 0.
        if ( dataset.isEmpty2() )
        {
            return new PersistentImageId( header.getSeriesInstanceUid(), "", 0 );
        }

        return new PersistentImageId( header.getSeriesInstanceUid(), header.getImageSopInstanceUid( imageId ),
                header.getImageFrameNumberNoThrow( imageId ) );
    }

    public static PersistentImageId createPersistentImageId( ImageDataset dataset )
    {
        List<ImageId> imageIds = dataset.getImageIds();
        // Falls back to getImageId3 when the dataset lists no image ids.
        ImageId imageId = imageIds.isEmpty() ? dataset.getImageId3() : imageIds.get( 0 );
        return createPersistentImageId( dataset, imageId );
    }

    /** Same as {@link #createPersistentImageId(ImageDataset)}. */
    public static PersistentImageId getPersistentId( ImageDataset dataset )
    {
        return createPersistentImageId( dataset );
    }

    /**
     * Both ids must belong to the series, or IllegalArgumentException is thrown. Without a dataset
     * the ids are compared by value. With one, they are compared by the dataset each resolves to,
     * so two ids that both fail to resolve compare equal.
     */
    public static boolean isSameImage( Series2 series, PersistentImageId lhs, PersistentImageId rhs )
    {
        checkArgument( lhs.getSeriesInstanceUid().equals( series.getSeriesInstanceUid() ) );
        checkArgument( rhs.getSeriesInstanceUid().equals( series.getSeriesInstanceUid() ) );

        if( !series.hasDataset() )
        {
            return lhs.equals( rhs );
        }

        return findDataset( series, lhs ) == findDataset( series, rhs );
    }

    /**
     * Returns null when the series has no dataset or the SOP UID and frame are not found in the
     * series header.
     */
    public static ImageDataset findDataset( Series2 series, PersistentImageId imageId )
    {
        checkArgument( series.getSeriesInstanceUid().equals( imageId.getSeriesInstanceUid() ) );

        if ( !series.hasDataset() )
        {
            return null;
        }

        ImageId datasetImageId = series.getSeriesHeader().findImageId( imageId.getSopInstanceUid(), imageId.getFrameNumber() );
        if ( datasetImageId == null )
        {
            return null;
        }

        return series.getFrameById( datasetImageId );
    }

    /**
     * The dataset of the given dataset's series that holds the image (see
     * {@link #findDataset(Series2, PersistentImageId)}); the given dataset itself for an image of
     * another series, as every series view hears each thumbnail's image.
     */
    public static ImageDataset findDataset( ImageDataset dataset, PersistentImageId imageId )
    {
        if ( !dataset.getSeries().getSeriesInstanceUid().equals( imageId.getSeriesInstanceUid() ) )
        {
            return dataset;
        }
        return findDataset( dataset.getSeries(), imageId );
    }

    /**
     * True only when the id resolves, within the dataset's own series, to this very dataset
     * instance. A dataset with no series, or of another series, gives false.
     */
    public static boolean isDatasetFor( ImageDataset dataset, PersistentImageId persistentImageId )
    {
        Series2 series = dataset.getSeries();
        if ( series == null )
        {
            return false;
        }

        if ( !series.getSeriesInstanceUid().equals( persistentImageId.getSeriesInstanceUid() ) )
        {
            return false;
        }

        return dataset == findDataset( series, persistentImageId );
    }
}
