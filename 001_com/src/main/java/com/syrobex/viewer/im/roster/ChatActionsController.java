/*
 * Owns the chat action panel and relays its button clicks to registered ChatActionsListeners
 * through a ChatActionsAdapter. Enabled-state calls go straight to the panel. updateFeatures shows
 * the broadcast dropdown only when the session holds the broadcasting privilege and the connection
 * supports the broadcast feature. Listeners are notified in registration order from a copy of the
 * list.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.viewer.im.WorkstationInfo;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures.ConnectionFeature;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class ChatActionsController {

    private final ChatActionPanel panel;

    private final List listeners = Lists.newArrayList();

    private final WorkstationInfo session;

    public ChatActionsController(WorkstationInfo session) {
        this.session = session;
        // The adapter holds this controller, so the panel's actions call back into fireStartChat
        // and fireBroadcast.
        this.panel = new ChatActionPanel(createChatActions());
    }

    public JComponent getComponent() {
        return panel;
    }

    public void addListener(ChatActionsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ChatActionsListener listener) {
        listeners.remove(listener);
    }

    public void setChatEnabled(boolean enabled) {
        panel.setChatEnabled(enabled);
    }

    public void setAllEnabled(boolean enabled) {
        panel.setAllEnabled(enabled);
    }

    public void updateFeatures(ChatConnectionFeatures features) {
        boolean broadcastEnabled = canBroadcast(features);
        panel.setDropdownVisible(broadcastEnabled);
    }

    private boolean canBroadcast(ChatConnectionFeatures features) {
        // Both conditions must hold; for example, a privileged user on a connection without the
        // broadcast feature gets no dropdown.
        return (this.session.hasPrivilege(PrivilegeSet.BROADCASTING_MESSAGES) && features
            .isSupported(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE));
    }

    final void fireStartChat() {
        // Iterates over a copy, so a listener can add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (Iterator iter = Lists.newArrayList(listeners).iterator(); iter.hasNext();) {
            ChatActionsListener listener = (ChatActionsListener)iter.next();
            listener.onStartChat();
        }
    }

    final void fireBroadcast() {
        for (Iterator iter = Lists.newArrayList(listeners).iterator(); iter.hasNext();) {
            ChatActionsListener listener = (ChatActionsListener)iter.next();
            listener.onBroadcast();
        }
    }

    private ChatActionHandler createChatActions() {
        return new ChatActionsAdapter(this);
    }
}
