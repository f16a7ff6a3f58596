/*
 * Exposes an order's remote image count, as computed by WorklistOrderUtils.getRemoteImageCount, as
 * an extractor value.
 */
package com.syrobex.rwl.util.extractors;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.util.WorklistOrderUtils;

public class RemoteImageCountOrderExtractor implements WorklistOrderExtractor
{
    public Integer extractValue(WorklistOrder sourceObject)
    {
        return WorklistOrderUtils.getRemoteImageCount(sourceObject);
    }
}
