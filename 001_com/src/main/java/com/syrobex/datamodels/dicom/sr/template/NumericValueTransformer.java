/*
 * Transformer that casts each element to NumericContentItem and returns its numeric value; other
 * item types throw ClassCastException.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.NumericContentItem;

import org.apache.commons.collections.Transformer;

final class NumericValueTransformer implements Transformer {

    public Object transform(Object o) {
        NumericContentItem item = (NumericContentItem) o;
        return item.getNumericValue();
    }
}
