/*
 * Base for strategies that read the attribute named by key from a record and convert it into a
 * property value.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.AttributeRecord;

abstract class PropertyExtractor {

    protected final String key;

    public PropertyExtractor(String key) {
        this.key = key;
    }

    public abstract Object extract(AttributeRecord basicData);

}
