/*
 * Commons Collections Transformer that casts each element to CodeContentItem and returns its code;
 * any other element type throws ClassCastException.
 */
package com.syrobex.datamodels.dicom.sr.template;

import com.syrobex.datamodels.dicom.sr.CodeContentItem;

import org.apache.commons.collections.Transformer;

final class CodeTransformer implements Transformer {

    public Object transform(Object o) {
        CodeContentItem item = (CodeContentItem) o;
        return item.getCode();
    }
}
