/*
 * Lazily builds and caches an immutable map from each image's persistent id (series UID, SOP
 * instance UID, frame number) to its ImageId, reading everything from the owning SeriesHeader.
 * get() rebuilds when forceUpdate() has raised the flag or when the cached size no longer matches
 * the header's image count; a failed rebuild raises the flag again so the next call retries.
 */
package com.syrobex.lib.imaging.series;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.lib.imaging.ImageId;

import java.util.Map;
import java.util.Set;

/**
 * Utility class to lazily supply a PersistentImageId/ImageId mapping. The utility of this class is to tie its lifetime to the lifetime of a
 * {@link SeriesHeader}.
 */
class PersistentImageIdMapSupplier implements Supplier
{
    final SeriesHeader header;
    private ImmutableMap mPersistentImageIdMap;
    private volatile boolean mUpdate;

    PersistentImageIdMapSupplier(SeriesHeader aSeriesHeader)
    {
        super();
        header = aSeriesHeader;
        mPersistentImageIdMap = null;
        mUpdate = true;
    }

    @Override
    public synchronized ImmutableMap get()
    {
        // Because mUpdate starts true, the null map is never read on the first call.
        if (mUpdate || mPersistentImageIdMap.size() != header.getNumberOfImages())
        {
            mUpdate = false;
            try
            {
                mPersistentImageIdMap = computePersistentImageIdMap();
            }
            catch (RuntimeException e)
            {
                mUpdate = true;
                throw e;
            }
        }
        return mPersistentImageIdMap;
    }

    final void forceUpdate()
    {
        mUpdate = true;
    }

    private ImmutableMap computePersistentImageIdMap()
    {
        Map imageIdMap = Maps.newHashMap();
        String seriesUid = header.getSeriesInstanceUid();
        for (ImageId imageId : header.getImageIds())
        {
            // A missing frame number becomes 0; equal keys make later images replace earlier ones.
            PersistentImageId persistentId = new PersistentImageId(seriesUid, header.getImageSopInstanceUid(imageId), header
                    .getImageFrameNumberNoThrow(imageId));
            imageIdMap.put(persistentId, imageId);
        }
        return ImmutableMap.copyOf(imageIdMap);
    }
}
