/*
 * Turns a loaded series source into a SeriesLoadResult by grouping the header's images into
 * datasets with a matcher built from the splitting policy. It produces two maps: one from every
 * image id to its dataset's full id list, and one from each dataset's first image, as a persistent
 * id, to that dataset's index and size.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.ElementMatcher;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesToDatasetMap;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;

class SeriesImageMapper implements ImageSourceTransform {

    final SeriesSplittingPolicy policy;
    final AbstractWaveletState owner;

    SeriesImageMapper(AbstractWaveletState owner, SeriesSplittingPolicy splittingPolicy) {
        this.owner = owner;
        this.policy = splittingPolicy;
    }

    @Override
    public SeriesLoadResult transform(SeriesImageSource source) {
        SeriesHeader seriesHeader = source.getSeriesHeader();
        ElementMatcher matcher = ElementMatcher.createDefaultMatcher(policy, true);
        SeriesToDatasetMap datasetMap = new SeriesToDatasetMap(seriesHeader, matcher);
        ImmutableMap<ImageId, ImmutableList<ImageId>> imageIdMap = buildImageIdMap(datasetMap);
        ImmutableMap<PersistentImageId, DisplayOffset> persistentMap = buildPersistentMap(seriesHeader, datasetMap);
        return new SeriesLoadResult(source, seriesHeader, imageIdMap, persistentMap);
    }

    private ImmutableMap<ImageId, ImmutableList<ImageId>> buildImageIdMap(SeriesToDatasetMap datasetMap) {
        ImmutableMap.Builder<ImageId, ImmutableList<ImageId>> imageIdMap = ImmutableMap.builder();
        // For datasets [a,b,c] and [d] this yields a→[a,b,c], b→[a,b,c], c→[a,b,c] and d→[d]. An
        // image listed in two datasets would make build() throw on the duplicate key.
        for (int i = 0; i < datasetMap.getNumberOfDatasets(); i++) {
            ImmutableList<ImageId> imageIds = ImmutableList.copyOf(datasetMap.getImageIdList(i));
            for (ImageId imageId : imageIds) {
                imageIdMap.put(imageId, imageIds);
            }
        }
        return imageIdMap.build();
    }

    private ImmutableMap<PersistentImageId, DisplayOffset> buildPersistentMap(SeriesHeader seriesHeader, SeriesToDatasetMap datasetMap) {
        ImmutableMap.Builder<PersistentImageId, DisplayOffset> persistentMap = ImmutableMap.builder();
        for (int i = 0; i < datasetMap.getNumberOfDatasets(); i++) {
            // The entry is keyed by the dataset's first image, so every dataset must be non-empty.
            // With the datasets above, the entries are P(a)→ImageMapEntry(0, 3, false) and
            // P(d)→ImageMapEntry(1, 1, false). Two datasets whose first images share a persistent
            // id would make build() throw.
            persistentMap.put(AbstractThumbnailState.toPersistentImageId(seriesHeader.getValueAccessor(datasetMap.getImageIdList(i).get(0))),
                    new ImageMapEntry(i, datasetMap.getNumberOfDatasetImages(i), false));
        }
        return persistentMap.build();
    }

}
