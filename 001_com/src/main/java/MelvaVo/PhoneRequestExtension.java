/*
 * Packet extension with no content that marks a message as a phone-number request; its presence
 * alone is the signal. It serializes to one self-closing element with a version attribute.
 * createPhoneRequestMessage builds such a message with a readable body, and hasPhoneRequest
 * detects one by namespace.
 */
package MelvaVo;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

public class PhoneRequestExtension implements PacketExtension
{

    public static final String NAMESPACE = "com.syrobex.viewer.im.extensions.phoneRequestAction";
    public static final String ELEMENT_NAME = "phoneRequestAction";
    private static final String VERSION = "1.0";

    /** {@inheritDoc} */
    @Override
    public String getElementName()
    {
        return ELEMENT_NAME;
    }

    /** {@inheritDoc} */
    public String getNamespace()
    {
        return NAMESPACE;
    }

    /** {@inheritDoc} */
    public String toXML()
    {
        StringBuffer output = new StringBuffer();
        // Output is <phoneRequestAction version="1.0"
        // xmlns="com.syrobex.viewer.im.extensions.phoneRequestAction"/>.
        output.append("<").append(getElementName()).append(" version=\"" + VERSION + "\"").append(" xmlns=\"").append(getNamespace()).append("\"/>");
        return output.toString();
    }

    public static boolean hasPhoneRequest(final Message message)
    {
        // Matching is by namespace alone, whatever the element name.
        return message.getExtension(NAMESPACE) != null;
    }

    /**
     * Create a new chat message containing a phone request element
     */
    public static Message createPhoneRequestMessage()
    {
        final Message message = new Message();
        // The body gives a readable line alongside the marker element.
        message.setBody("/me requests your phone number");
        message.addExtension(new PhoneRequestExtension());
        return message;
    }

}
