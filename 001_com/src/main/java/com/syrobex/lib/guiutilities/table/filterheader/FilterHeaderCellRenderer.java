/*
 * Header renderer that also reports where, inside its cell, the filter editor is placed.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.awt.Rectangle;

import javax.swing.table.TableCellRenderer;

public interface FilterHeaderCellRenderer extends TableCellRenderer {

	Rectangle getPreferredEditorBounds();

}
