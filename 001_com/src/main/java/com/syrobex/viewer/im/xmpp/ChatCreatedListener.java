/*
 * Each time Smack reports a new chat, started locally or by the remote side, this builds a
 * ChatSessionImpl pairing the local and remote participants. The session is then handed to the
 * connection's listeners on the Swing thread.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.RosterEntry;
import com.syrobex.viewer.im.model.RosterUser;

class ChatCreatedListener implements ChatManagerListener
{
    final ChatConnection chatConnection;

    ChatCreatedListener(final ChatConnection instance) {
        this.chatConnection = instance;
    }

    public void chatCreated(final Chat chat, final boolean locally) {
        Viewer.Util.Log.trace("Chat created " + (locally ? "locally with" : "remotely by") + " " + chat.getParticipant());
        // The local side pairs the full JID built at connect time with the workstation location as
        // its name.
        final RosterUser localParticipant = new RosterUser(this.chatConnection.localParticipant, this.chatConnection.userId);
        final RosterEntry entry = this.chatConnection.getChatSessionManager().getEntry(chat.getParticipant());
        String name = null;
        // Without a roster entry for the participant, the remote user gets a null name.
        if (entry != null) {
            name = entry.getName();
        }
        final RosterUser remoteParticipant = new RosterUser(chat.getParticipant(), name);
        final ChatSessionImpl chatSession = new ChatSessionImpl(chat, this.chatConnection, localParticipant, remoteParticipant);
        this.chatConnection.notifyMessageListeners(chatSession);
    }
}
