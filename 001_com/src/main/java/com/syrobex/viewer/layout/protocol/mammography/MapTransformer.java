/*
 * Base for transformers that convert through a shared two-way map kept in a package-visible field
 * for subclasses.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import org.apache.commons.collections.Transformer;

abstract class MapTransformer implements Transformer {

    final BidirectionalEnumMap converter;

    MapTransformer(BidirectionalEnumMap converter) {
        this.converter = converter;
    }

}
