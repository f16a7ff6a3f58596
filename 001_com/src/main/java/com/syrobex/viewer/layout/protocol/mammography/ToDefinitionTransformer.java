/*
 * Adapter for CollectionUtilities.collect that turns each MammographyViewEntry into the stored
 * internal item through MammographyLayoutDefinition.toPublicItem.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import org.apache.commons.collections.Transformer;

final class ToDefinitionTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        MammographyViewEntry item = (MammographyViewEntry) input;
        return MammographyLayoutDefinition.toPublicItem(item);
    }
}
