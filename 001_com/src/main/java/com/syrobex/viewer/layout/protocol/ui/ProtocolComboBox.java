/*
 * Combo box that keeps ProtocolComboBoxUI across look-and-feel updates, holds one selection
 * listener, and computes a width wide enough for its widest display entry.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ProtocolComboBox extends JComboBox
{
    private ComboSelectionListener selectionListener;

    public ProtocolComboBox(ComboBoxModel model)
    {
        super(model);
    }

    @Override
    public void updateUI()
    {
        setUI(new ProtocolComboBoxUI());
    }

    public void setSelectionListener(ComboSelectionListener listener)
    {
        selectionListener = listener;
    }
    
    public ComboSelectionListener getSelectionListener()
    {
        return selectionListener;
    }

    public Dimension computePreferredSize()
    {
        // Starting from the current width means the result never shrinks; for example, width 80
        // with entries measuring 60 and 120 gives 120.
        int maxWidth = getSize().width;
        for (int i = 0; i < getModel().getSize(); i++)
        {
            Object object = getModel().getElementAt(i);
            if (object instanceof DisplayItem)
            {
                DisplayItem item = (DisplayItem) object;
                // Requires the installed renderer to be a ComboItemRenderer.
                maxWidth = Math.max(maxWidth, ((ComboItemRenderer) getRenderer()).getItemWidth((item)));
            }
        }

        return new Dimension(maxWidth, getSize().height);
    }
}
