/*
 * Adapter for CollectionUtilities.collect that turns each stored InternalMammographyItem back into
 * a MammographyViewEntry through MammographyLayoutDefinition.toInternalItem.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import org.apache.commons.collections.Transformer;

final class ToInternalTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        InternalMammographyItem item = (InternalMammographyItem) input;
        return MammographyLayoutDefinition.toInternalItem(item);
    }
}
