/*
 * Builds an order's image count from the remote count read off the order plus a local count from
 * the provider. If the provider throws FeatureUnavailableException, only the remote count is used.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.todo.table.ImageCount;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.workflow.FeatureUnavailableException;

public class LocalImageCountExtractor implements WorklistOrderComparableExtractor {
    private final LocalImageCountProvider mImageCountProvider;

    public LocalImageCountExtractor(final LocalImageCountProvider imageCountProvider) {
        mImageCountProvider = imageCountProvider;
    }

    @Override
    public ImageCount extractValue(final WorklistOrder worklistOrder) {
        final int remoteImageCount = WorklistOrderUtils.getRemoteImageCount(worklistOrder);
        try {
            final Integer localImageCount =
                    mImageCountProvider.getImageCount(worklistOrder);
            // The Integer is unboxed here, so a null from the provider would throw
            // NullPointerException rather than fall back.
            return new ImageCount(localImageCount.intValue(), remoteImageCount);
        } catch (final FeatureUnavailableException exception) {
            // The fallback uses the one-argument ImageCount, which carries only the remote count.
            return new ImageCount(remoteImageCount);
        }
    }
}
