/*
 * Action whose actionPerformed does nothing, giving a separator entry an action that changes
 * nothing when chosen.
 */
package com.syrobex.viewer.layout.protocol.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction
{
    final SeparatorItem owner;

    NoOpAction(SeparatorItem separatorItem)
    {
        owner = separatorItem;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
    }
}
