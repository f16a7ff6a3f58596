/*
 * Kinds of field that a FieldMetaData implementation can report through getType.
 */
package com.syrobex.lib.desktoputilities.field;

public enum FieldType
{
    CUSTOM,
    HL7_FIELD,
    QUICK_TEXT_FIELD,
    MULTI_CHOICE_FIELD,
}
