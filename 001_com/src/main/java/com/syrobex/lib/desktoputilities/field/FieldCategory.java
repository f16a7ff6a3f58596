/*
 * Labels whether a field belongs to patient data or study data.
 */
package com.syrobex.lib.desktoputilities.field;

public enum FieldCategory
{
    Patient,
    Study,
}
