/*
 * Transformer that casts each element to NumericContentItem and returns its measurement units; a
 * non-numeric item throws ClassCastException.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.NumericContentItem;

import org.apache.commons.collections.Transformer;

final class MeasurementUnitsTransformer implements Transformer {

    public Object transform(Object o) {
        NumericContentItem numericItem = (NumericContentItem) o;
        return numericItem.getMeasurementUnits();
    }
}
