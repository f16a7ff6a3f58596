/*
 * Transformer that casts each element to TextContentItem and returns its text, throwing
 * ClassCastException otherwise.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.TextContentItem;

import org.apache.commons.collections.Transformer;

final class TextValueTransformer implements Transformer {

    public Object transform(Object o) {
        TextContentItem item = (TextContentItem) o;
        return item.getTextValue();
    }
}
