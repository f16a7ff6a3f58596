package MelvaVo;

import java.text.SimpleDateFormat;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.packet.DelayInformation;

public class MessageDelayUtil
{

    /**
     * Shared and not thread-safe; callers must synchronize on it.
     */
    static final SimpleDateFormat STAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static final String NAMESPACE = "urn:xmpp:delay";
    public static final String ELEMENT_NAME = "delay";

    /**
     * Get the delay information, in the form of a <code>PacketExtension</code>.
     * 
     * @param message
     *            the message which may contain delay information
     * @return the delay information, or <code>null</code> if the message does not have any
     */
    public static DelayInformation getDelayInformation(final Message message)
    {
        // Reads the older jabber:x:delay form, not the constants above.
        return (DelayInformation) message.getExtension("x", "jabber:x:delay");
    }

}
