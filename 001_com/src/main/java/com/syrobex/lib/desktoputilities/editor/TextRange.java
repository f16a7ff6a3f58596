/*
 * Empty interface with no members, used only as a type.
 */
package com.syrobex.lib.desktoputilities.editor;

public interface TextRange {

}
