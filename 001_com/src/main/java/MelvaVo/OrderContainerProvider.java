/*
 * Parses an orderContainer element into an OrderContainerExtension. It first checks the
 * container's version attribute and returns an empty container unless the version starts with
 * "1.". For a 1.x version it walks parser events, adding one order per order start tag from that
 * tag's attributes, and stops at the closing orderContainer tag.
 */
package MelvaVo;

import com.syrobex.viewer.im.xmpp.XmppAddressUtil;

import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class OrderContainerProvider implements PacketExtensionProvider
{

    /** {@inheritDoc} */
    public PacketExtension parseExtension(final XmlPullParser parser) throws Exception
    {
        OrderContainerExtension order = new OrderContainerExtension();

        // A missing version, or for example "2.0", gives an empty container at once.
        if (!hasSupportedVersion(parser)) {
            return order;
        }

        boolean done = false;

        while (!done) {
            // The loop exits only on an end tag named orderContainer. Other end tags, including
            // those of the order elements, are skipped.
            final int eventType = parser.next();

            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("order")) {
                    final Map attrs = XmppAddressUtil.getAttributesMap(parser);

                    order.addOrder(getAttribute(attrs, "accessionNumber"), getAttribute(attrs, "patientId"), getAttribute(attrs,
                            "patientName"), getAttribute(attrs, "pacsIdentifier"));
                }
            }
            else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(OrderContainerExtension.ELEMENT_NAME)) {
                    done = true;
                }
            }
        }

        return order;
    }

    private boolean hasSupportedVersion(final XmlPullParser parser)
    {
        final Map attrs = XmppAddressUtil.getAttributesMap(parser);
        final String version = getAttribute(attrs, "version");

        // "1.0" and "1.5" pass; "10" fails because the prefix includes the dot.
        if (version != null && version.startsWith("1.")) {
            return true;
        }
        return false;
    }

    private static String getAttribute(final Map attrs, final String name)
    {
        // The exact-case name is tried first, then its lower-case form; for example "patientId"
        // falls back to "patientid". If neither is present, the result is null.
        if (attrs.containsKey(name)) {
            return (String) attrs.get(name);
        }
        return (String) attrs.get(name.toLowerCase());
    }
}
