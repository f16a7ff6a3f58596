/*
 * ListCellRenderer decorator for BorderlessComboBox. It lets the original renderer build each
 * cell, then passes the component and row index to the owner's makeOpaque, which sets the opacity
 * from the row and returns the component.
 */
package com.syrobex.viewer.im;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class OpaqueCellRenderer implements ListCellRenderer
{
    final ListCellRenderer delegate;
    final BorderlessComboBox owner;

    OpaqueCellRenderer(BorderlessComboBox owner, ListCellRenderer base)
    {
        this.owner = owner;
        delegate = base;
    }

    @Override
    public Component getListCellRendererComponent(final JList list, final Object item, final int row, final boolean selected, final boolean focus)
    {
        Component comp = delegate.getListCellRendererComponent(list, item, row, selected, focus);
        return owner.makeOpaque(row, comp);
    }
}
