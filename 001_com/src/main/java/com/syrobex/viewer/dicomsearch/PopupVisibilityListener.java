/*
 * Refreshes a send-to submenu each time its popup is about to appear. The menu is disabled, and an
 * ScpAvailabilityCallable checks in the background whether the DICOM service is running.
 * ScpAvailabilityAdapter then enables and populates the menu only on a true answer. Both helpers
 * read the menu, transformer and feature from this listener.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import javax.swing.JMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.commons.collections.Transformer;

class PopupVisibilityListener
        implements
            PopupMenuListener
{
    final JMenu menu;
    final Transformer transformer;
    final SendToExtender feature;

    PopupVisibilityListener(SendToExtender feature, JMenu menu, Transformer transformer)
    {
        this.feature = feature;
        this.menu = menu;
        this.transformer = transformer;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        // Disabled first, so it cannot be used during the check. Only the adapter's handleSuccess
        // re-enables it, and only when the answer is true.
        menu.setEnabled(false);
        ScpAvailabilityCallable callable = new ScpAvailabilityCallable(this);
        ScpAvailabilityAdapter adapter = new ScpAvailabilityAdapter(this);
        CallableUtilities.execute(callable, adapter, Invoker.EVENT_THREAD_INVOKER);
    }

    public void popupMenuCanceled(PopupMenuEvent e)
    {}

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {}
}
