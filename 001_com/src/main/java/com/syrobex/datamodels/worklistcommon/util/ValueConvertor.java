/*
 * Maps one value to another; IDENTITY_STRING_CONVERTOR returns its input as is, but casts it to
 * String first.
 */
package com.syrobex.datamodels.worklistcommon.util;

public interface ValueConvertor {
    @SuppressWarnings("unchecked")
    ValueConvertor IDENTITY_STRING_CONVERTOR = new ValueConvertor() {
        public String convert(String pString) {
            return pString;
        }

        @Override
        public Object convert(Object pInput) {
            return convert((String) pInput);
        }
    };

    Object convert(Object pInput);
}
