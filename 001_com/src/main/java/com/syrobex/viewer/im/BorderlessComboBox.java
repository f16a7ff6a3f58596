/*
 * Combo box that shows its list rows opaque while its own display area stays transparent, and
 * draws its child buttons without a border but with a rollover effect. The constructor wraps
 * whatever renderer the look and feel installed in an OpaqueCellRenderer, which calls back into
 * makeOpaque for each cell. Swing renders the combo's selected-value area with row -1, so rows 0
 * and up become opaque and that area does not.
 */
package com.syrobex.viewer.im;

import com.syrobex.lib.guiutilities.RollOverUtilities;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.ListCellRenderer;

public class BorderlessComboBox extends JComboBox
{
    public BorderlessComboBox(DefaultComboBoxModel model)
    {
        super(model);
        setupComponents();
    }

    private void setupComponents()
    {
        setRenderer(wrapRenderer(super.getRenderer()));
        setEditable(false);
        // Walks the children that the UI delegate added, such as the arrow button; children that
        // are not buttons are left as they are.
        for(int ii = 0; ii < getComponentCount(); ii++) {
            Component c = getComponent(ii);
            if(!(c instanceof AbstractButton)) continue;
            AbstractButton b = (AbstractButton) c;
            b.setBorderPainted(false);
            RollOverUtilities.enableRollOverEffect(b);
        }
    }

    private ListCellRenderer wrapRenderer(ListCellRenderer base)
    {
        return new OpaqueCellRenderer(this, base);
    }

    JComponent makeOpaque(int row, Component comp)
    {
        // The delegate renderer must return a JComponent, or this cast throws ClassCastException.
        JComponent component = (JComponent) comp;
        component.setOpaque(row > -1);
        return component;
    }
}
