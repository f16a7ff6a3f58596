/*
 * Renders an Organization cell by its display name through an EmptyStringTableCellRenderer, so a
 * missing or blank name shows as "<Any>".
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class OrganizationRenderer implements TableCellRenderer {
    private final TableCellRenderer mRenderer;
    {
        mRenderer = new ManageTemplateTableStructure.EmptyStringTableCellRenderer("<Any>");
    }

    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        // A null cell becomes an empty string, which the delegate's blank check then replaces with
        // "<Any>".
        final String orgDisplayName = (value == null) ? "" : ((Organization) value).getDisplayName();
        return mRenderer.getTableCellRendererComponent(table, orgDisplayName, isSelected, hasFocus, row, column);
    }
}
