/*
 * Extracts an ImageReference's identifier to use as the map key when ImageCadResult indexes its
 * references.
 */
package com.syrobex.viewer.mammocad.model;

import org.apache.commons.collections.Transformer;

final class ImageReferenceTransformer implements Transformer {
    public Object transform(Object input) {
        return ((ImageReference) input).getIdentifier();
    }

}
