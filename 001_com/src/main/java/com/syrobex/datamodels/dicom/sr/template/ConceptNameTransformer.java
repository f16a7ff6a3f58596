/*
 * Transformer that casts each element to ContentItem and returns its concept name code, throwing
 * ClassCastException otherwise.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.ContentItem;

import org.apache.commons.collections.Transformer;

final class ConceptNameTransformer implements Transformer {

    public Object transform(Object o) {
        ContentItem item = (ContentItem) o;
        return item.getConceptName();
    }
}
