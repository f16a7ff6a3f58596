/*
 * Menu that lists co-workers from the roster so a study link can be sent to one of them.
 * MenuSelectionListener rebuilds the items from ImController's roster whenever the menu is
 * selected. Each item is a SendToContactAction showing the contact's name and presence icon.
 * Subclasses decide what is sent by implementing getRecipients.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.WrappingMenu;

import MelvaVo.ViewerIconLoader;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.model.RosterEntryComparator;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public abstract class SendStudyLinkMenu extends WrappingMenu
{
    private static final String noCoWorkerText = "<no co-worker available>";
    private static final String menuTitle = "Send link to study";
    private static final int iconSize = 16;

    /**
     * Package-visible so the listener and the actions can reach the roster and sendMessage.
     */
    final ImController context;

    public SendStudyLinkMenu(ImController context)
    {
        super(menuTitle);
        this.context = context;
        setMenuIcon();
        addListeners();
    }

    /**
     * Called when an item fires; an empty result makes SendToContactAction send nothing.
     */
    protected abstract Collection getRecipients(ActionEvent e);

    private void setMenuIcon()
    {
        setIcon(ViewerIconLoader.loadIcon("instant_messaging_20.png"));
    }

    private void addListeners()
    {
        addChangeListener(new MenuSelectionListener(this));
    }

    void populate(Collection coworkers)
    {
        // Swing menus must be changed on the event dispatch thread, so this guard comes before any
        // item is touched.
        EventQueueUtilities.ensureEventDispatcherThread();

        // Old items are removed first so repeated openings do not pile up entries; an empty roster
        // yields a single placeholder item with no action.
        removeAll();
        if(coworkers.isEmpty())
            add(new JMenuItem(noCoWorkerText));
        else {
            // Sorting works on a copy with RosterEntryComparator's presence-name comparator, so
            // the caller's collection is not reordered.
            List sorted = Lists.newArrayList(coworkers);
            Collections.sort(sorted, RosterEntryComparator.getPresenceNameComparator());
            for(Iterator it = sorted.iterator(); it.hasNext();) {
                RosterItem coworker = (RosterItem) it.next();
                add(new JMenuItem(createAction(coworker)));
            }
        }
    }

    private Action createAction(RosterItem contact)
    {
        return new SendToContactAction(this, contact);
    }

    static Icon getPresenceIcon(RosterItem e)
    {
        return RosterUtilities.getPresenceIconOfSize(e.getComputedRosterPresence(), iconSize);
    }

}
