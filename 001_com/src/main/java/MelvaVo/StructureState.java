package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.thumbnails.provider.ThumbnailDescriptor;
import com.syrobex.viewer.thumbnails.provider.ThumbnailKey;

/**
 * A state of a series' thumbnail structure, from idle through connecting and loading to ready or
 * error, as the state factory makes them and the thumbnail generator drives them; each request is
 * handled or refused as {@link ThumbnailState} describes.
 */
public interface StructureState extends State2 {

    ImmutableList<ThumbnailDescriptor> requestStructure();

    void rejectUidSet(ImmutableSet<ThumbnailKey> uids);

    void rejectStackPosition(ThumbnailKey key, int frameIndex);

    ImmutableMap<ThumbnailKey, PersistentImageId> getPendingMap();

    void rejectMapUpdate(ImmutableMap<ThumbnailKey, PersistentImageId> map);
}
