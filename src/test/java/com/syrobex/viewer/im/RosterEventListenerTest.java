package com.syrobex.viewer.im;

import static Viewer.Unconstructed.allocate;
import static Viewer.Unconstructed.set;

import static org.junit.Assert.assertEquals;

import com.syrobex.viewer.im.model.RosterItem;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Remove and Ask for Phone in the messaging panel's roster reach the controller's handlers for them
 * (ImEventHandler removes the contact in onEntryFocused and asks for the phone in
 * onEntryPresenceChanged), not the phone request and the no-op onEntryChanged.
 */
public class RosterEventListenerTest
{
    @Test
    public void removeAndAskForPhoneReachTheirHandlers() throws Exception
    {
        MessagingPanel panel = (MessagingPanel) allocate(MessagingPanel.class);
        set(MessagingPanel.class, panel, "listeners", new ArrayList());
        final List<String> calls = new ArrayList<String>();
        panel.addListener(new RosterRefreshListenerAdapter()
        {
            @Override
            public void onEntryFocused(RosterItem entry)
            {
                calls.add("remove");
            }

            @Override
            public void onEntryPresenceChanged(RosterItem entry)
            {
                calls.add("askForPhone");
            }
        });
        RosterItem entry = (RosterItem) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {RosterItem.class}, (proxy, method, args) -> null);
        RosterEventListener listener = new RosterEventListener(panel);

        listener.onEntryRemoved(entry);
        listener.onEntryPresenceChanged(entry);

        assertEquals("[remove, askForPhone]", calls.toString());
    }
}
