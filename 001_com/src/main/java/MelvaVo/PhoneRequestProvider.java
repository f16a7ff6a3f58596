/*
 * Parser for the phone-request element that reads none of its attributes or content and returns a
 * new marker extension.
 */
package MelvaVo;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class PhoneRequestProvider implements PacketExtensionProvider
{

    /** {@inheritDoc} */
    public PacketExtension parseExtension(final XmlPullParser parser) throws Exception
    {
        return new PhoneRequestExtension();
    }

}
