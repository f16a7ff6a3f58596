/*
 * Returns the keyed attribute exactly as the record stores it, with no conversion and no null
 * handling.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.AttributeRecord;

class RawValueExtractor extends PropertyExtractor {

    public RawValueExtractor(String key) {
        super(key);
    }

    @Override
    public Object extract(AttributeRecord basicData) {
        return basicData.getAttribute(key);
    }
}
