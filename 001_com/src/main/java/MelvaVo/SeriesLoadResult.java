/*
 * Immutable carrier from SeriesImageMapper.transform to SeriesCallback.handleSuccess, holding the
 * source, its header and the two maps built from it.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.waveletclient.imagesource.SeriesImageSource;

class SeriesLoadResult {

    private final SeriesImageSource source;
    private final SeriesHeader header;
    /**
     * Maps every image id to the full id list of its dataset, so all members of one dataset share
     * one list.
     */
    private final ImmutableMap<ImageId, ImmutableList<ImageId>> imageIdMap;
    /**
     * One entry per dataset, keyed by the persistent id of the dataset's first image.
     */
    private final ImmutableMap<PersistentImageId, DisplayOffset> persistentMap;

    public SeriesLoadResult(SeriesImageSource source,
            SeriesHeader header,
            ImmutableMap<ImageId, ImmutableList<ImageId>> imageIdMap,
            ImmutableMap<PersistentImageId, DisplayOffset> persistentMap) {

        this.source = source;
        this.header = header;
        this.persistentMap = persistentMap;
        this.imageIdMap = imageIdMap;
    }

    public SeriesImageSource getSource() {
        return source;
    }

    public SeriesHeader getHeader() {
        return header;
    }

    public ImmutableMap<ImageId, ImmutableList<ImageId>> getImageIdMap() {
        return imageIdMap;
    }

    public ImmutableMap<PersistentImageId, DisplayOffset> getPersistentMap() {
        return persistentMap;
    }
}
