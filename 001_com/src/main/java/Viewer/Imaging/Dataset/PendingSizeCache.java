/*
 * Collects the compressed JPEG sizes for the images of one UID, indexed by frame number. The sizes
 * go to the matching dataset's image list cache, or wait in a concurrent map until that dataset
 * exists. applyPendingSizes later moves waiting lists into a dataset's cache for any UID the cache
 * does not hold yet, and drops them from the map.
 */
package Viewer.Imaging.Dataset;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PendingSizeCache {

    private final Map pendingSizes = Maps.newConcurrentMap();

    private final SeriesReader series;
    private final StreamingImageLookup imageLoader;

    public PendingSizeCache(SeriesReader series, StreamingImageLookup imageLoader) {
        this.series = series;
        this.imageLoader = imageLoader;
    }

    public void recordCompressedSizes(String seriesUid) {

        SeriesHeader header = series.getSeriesHeader();

        Set imageIds = header.findImageIds(seriesUid);

        // One slot per image id; a frame number outside 0 to size-1 makes the assignment throw,
        // and a slot that no frame maps to stays null.
        Long[] sizes = new Long[imageIds.size()];
        for (Iterator i = imageIds.iterator(); i.hasNext();) {
            ImageId imageId = (ImageId)i.next();

            int frame = header.getImageFrameNumberNoThrow(imageId);

            IncomingStreamingImage image = imageLoader.getStreamingImage(imageId);
            if (image == null || image.getImageFormat() != ImageFormat.JPEG) {
                // A single missing or non-JPEG image abandons the whole UID, so nothing is stored
                // or parked.
                return;
            }

            sizes[frame] = image.getImageCompressedSize();
        }

        // Guava's copyOf rejects null elements, so any unfilled slot makes this throw.
        ImmutableList imageSizes = ImmutableList.copyOf(sizes);

        int datasetIndex = series.getDatasetIndexForUid(seriesUid);
        ImageDataset dataset = series.getDatasetAt(datasetIndex);
        if (dataset != null) {
            dataset.getImageListCache().putList(seriesUid, imageSizes);
        } else {
            // The dataset is not created yet; the list waits here until applyPendingSizes runs for
            // it.
            pendingSizes.put(seriesUid, imageSizes);
        }
    }

    public void applyPendingSizes(ImageDataset dataset) {
        List imageIds = dataset.getImageIds();

        ImmutableListCache imageListCache = dataset.getImageListCache();

        String seriesUid;

        for (Iterator i = imageIds.iterator(); i.hasNext();) {
            ImageId imageId = (ImageId)i.next();

            // The lookup key is the image's SOP instance UID, so a waiting list matches only if it
            // was recorded under that same string.
            seriesUid = dataset.getSeriesHeader().getImageSopInstanceUid(imageId);
            // Existing cache lists are never overwritten, and each waiting list is consumed once.
            if (!imageListCache.containsList(seriesUid)) {
                if (pendingSizes.containsKey(seriesUid)) {
                    imageListCache.putList(seriesUid, (ImmutableList)pendingSizes.get(seriesUid));
                    pendingSizes.remove(seriesUid);
                }
            }
        }
    }
}
