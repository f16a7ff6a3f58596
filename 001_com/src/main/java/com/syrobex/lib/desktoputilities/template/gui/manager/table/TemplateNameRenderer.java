/*
 * Adds nothing to DefaultTableCellRenderer; serves as the name column's header renderer.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import javax.swing.table.DefaultTableCellRenderer;

public class TemplateNameRenderer extends DefaultTableCellRenderer {
}
