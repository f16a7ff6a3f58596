/*
 * Smack extension provider that turns a delay element into DelayInformation, reading the stamp and
 * from attributes and using the element's text as the reason.
 */
package MelvaVo;

import java.util.Date;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a delay element into a <code>DelayInformation</code>.
 */
public class DelayInformationProvider implements PacketExtensionProvider
{

    /** {@inheritDoc} */
    public PacketExtension parseExtension(final XmlPullParser parser) throws Exception
    {
        // The stamp pattern has no zone field, so it is read in the JVM's default time zone. A
        // missing or malformed stamp makes parse throw, which fails the whole extension.
        final String stampString = parser.getAttributeValue("", "stamp");
        final Date stamp;
        // The shared date format is not thread-safe
        synchronized (MessageDelayUtil.STAMP_FORMAT) {
            stamp = MessageDelayUtil.STAMP_FORMAT.parse(stampString);
        }
        final DelayInformation delay = new DelayInformation(stamp);
        delay.setFrom(parser.getAttributeValue("", "from"));
        // nextText reads the element's text and leaves the parser on its end tag.
        delay.setReason(parser.nextText());
        return delay;
    }

}
