/*
 * Treats a Smack message as a chat-state notification when its body is blank and it carries a
 * chat-states extension.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import org.jivesoftware.smack.packet.Message;

public class ChatStateMessageChecker {
    public static boolean isChatStateNotification(Message message) {
		boolean messageHasNoBody = StringCheck.isStringBlank(message.getBody());
        return messageHasNoBody && message.getExtension("http://jabber.org/protocol/chatstates") != null;
    }
}
