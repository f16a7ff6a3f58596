package com.syrobex.viewer.layout.protocol.ui;

import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The popup of a protocol combo box: as wide as the widest protocol item, and laid out again
 * (later, on the event queue) when the items change while it is open.
 */
class ProtocolStep extends BasicComboPopup
{
    ProtocolStep(JComboBox comboBox)
    {
        super(comboBox);
        comboBox.getModel().addListDataListener(new ListDataListener()
        {
            @Override
            public void intervalAdded(ListDataEvent e)
            {
                SwingUtilities.invokeLater(new PopupRefreshTask(ProtocolStep.this));
            }

            @Override
            public void intervalRemoved(ListDataEvent e)
            {
                SwingUtilities.invokeLater(new PopupRefreshTask(ProtocolStep.this));
            }

            @Override
            public void contentsChanged(ListDataEvent e)
            {
                SwingUtilities.invokeLater(new PopupRefreshTask(ProtocolStep.this));
            }
        });
    }

    @Override
    protected Rectangle computePopupBounds(int px, int py, int pw, int ph)
    {
        if (comboBox instanceof ProtocolComboBox)
        {
            pw = Math.max(pw, ((ProtocolComboBox) comboBox).computePreferredSize().width);
        }
        return super.computePopupBounds(px, py, pw, ph);
    }

    /** Shows an open popup again so that its size follows the current items. */
    void refreshPopup()
    {
        if (isVisible())
        {
            hide();
            show();
        }
    }
}
