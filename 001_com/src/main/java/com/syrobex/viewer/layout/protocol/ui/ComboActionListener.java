/*
 * Handles action events from the protocol combo box. A ProtocolItem becomes the owner's current
 * item and, if it carries a protocol, is sent to the viewer. Any other entry is treated as a
 * ComboItem whose action runs before the last protocol entry is selected again.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboActionListener implements ActionListener
{
    final ComparisonActionControl owner;

    ComboActionListener(ComparisonActionControl comparisonActionControl)
    {
        owner = comparisonActionControl;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Events are acted on only while the owner's updating flag is true.
        if (!owner.updating)
        {
            return;
        }

        JComboBox combo = (JComboBox) e.getSource();
        Object item = combo.getSelectedItem();
        if (item instanceof ProtocolItem)
        {
            ProtocolItem item2 = (ProtocolItem) item;
            // Only protocol entries are recorded, so an action entry never becomes the item to
            // return to.
            owner.currentItem = item2;
            
            if (item2.getProtocol() == null)
            {
                return;
            }

            owner.viewer.setProtocol(item2.getProtocol());
        }
        else
        {
            // Action entries run their action, then the previous protocol is reselected
            ComboItem comboItem = (ComboItem) item;
            comboItem.getAction().actionPerformed(e);
            combo.setSelectedItem(owner.currentItem);
        }
    }
}
