/*
 * Combo entry that supplies the text shown for it.
 */
package com.syrobex.viewer.layout.protocol.ui;

interface DisplayItem
{
    String getDisplayName();
}
