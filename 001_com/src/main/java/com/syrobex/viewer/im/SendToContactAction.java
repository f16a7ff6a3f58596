/*
 * Menu action for one roster contact: its label is the contact's display name and its icon is the
 * 16-pixel presence icon. When fired, it asks the menu for the recipients and, unless none are
 * returned, logs the send and passes them to ImController.sendMessage for this contact.
 */
package com.syrobex.viewer.im;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

class SendToContactAction extends AbstractAction
{
    final RosterItem contact;
    final SendStudyLinkMenu menu;

    SendToContactAction(SendStudyLinkMenu menu, RosterItem contact)
    {
        this.menu = menu;
        this.contact = contact;
        this.putValue(NAME, RosterUtilities.getDisplayName(contact));
        this.putValue(SMALL_ICON, SendStudyLinkMenu.getPresenceIcon(contact));
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        Collection recipients = menu.getRecipients(event);
        // An empty collection means nothing is sent and nothing is logged.
        if(recipients.isEmpty()) return;
        DebugManager.getDefault().printTrace("Sending order to " + contact);
        menu.context.sendMessage(contact, recipients);
    }
}
