/*
 * Parses the keyed attribute as an Integer and returns null instead of failing when the text is
 * not a number.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.AttributeRecord;

class IntegerExtractor extends PropertyExtractor {

    public IntegerExtractor(String key) {
        super(key);
    }

    @Override
    public Object extract(AttributeRecord basicData) {
        try {
            // A missing attribute also lands in the catch, since Integer.valueOf(null) throws
            // NumberFormatException.
            return Integer.valueOf((String) basicData.getAttribute(key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

}
