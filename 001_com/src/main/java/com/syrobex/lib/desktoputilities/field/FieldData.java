/*
 * Immutable carrier pairing a field id with its current value and a separate default value, all
 * fixed at construction.
 */
package com.syrobex.lib.desktoputilities.field;

public class FieldData
{
    public final String id;
    public final String value;
    public final String defaultValue;
    
    public FieldData(String id, String value, String defaultValue)
    {
        this.id = id;
        this.value = value;
        this.defaultValue = defaultValue;
    }
}
