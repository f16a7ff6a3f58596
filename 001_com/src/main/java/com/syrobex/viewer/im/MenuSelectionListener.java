/*
 * Refills the study-link menu from the current roster entries whenever the menu's model reports a
 * change while the menu is selected, so the list reflects presence when the menu opens.
 */
package com.syrobex.viewer.im;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MenuSelectionListener implements ChangeListener
{
    final SendStudyLinkMenu menu;

    MenuSelectionListener(SendStudyLinkMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        if(menu.getModel().isSelected())
            menu.populate(menu.context.getRoster().getEntries());
    }
}
