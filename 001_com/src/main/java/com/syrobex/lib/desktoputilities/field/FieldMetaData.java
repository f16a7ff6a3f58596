/*
 * Contract that each field definition exposes: its kind, its category, its id and its display
 * name.
 */
package com.syrobex.lib.desktoputilities.field;

public interface FieldMetaData
{
    public FieldType getType();
    public FieldCategory getCategory();
    public String getId();
    public String getDisplayName();
}
