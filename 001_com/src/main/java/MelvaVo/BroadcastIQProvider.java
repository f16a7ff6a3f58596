/*
 * Parses a broadcast IQ payload from an XML pull parser into a BroadcastIQ, collecting the id
 * attribute of each group, specialty and user start tag until the closing broadcast tag. Elements
 * with other names are passed over, and tags whose id is blank add nothing.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.viewer.im.xmpp.XmppAddressUtil;

import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class BroadcastIQProvider implements IQProvider
{
  @Override
  public IQ parseIQ(XmlPullParser parser) throws Exception
  {
    BroadcastIQ broadcastIQ = new BroadcastIQ();
    // The loop advances one parser event at a time and stops only at the broadcast end tag, so the
    // parser is left positioned on that tag when the IQ is returned.
    boolean done = false;

    while (!done) {
      int eventType = parser.next();

      if ((eventType == XmlPullParser.START_TAG) && ("group".equals(parser.getName())))
      {
        Map attributes = XmppAddressUtil.getAttributesMap(parser);
        String id = (String)attributes.get("id");
        // Ids that StringCheck reports as blank are not added, so an empty group element leaves
        // the IQ unchanged.
        if (!StringCheck.isStringBlank(id)) {
          broadcastIQ.addGroup(id);
        }
      } else if ((eventType == XmlPullParser.START_TAG) && ("specialty".equals(parser.getName())))
      {
        Map attributes = XmppAddressUtil.getAttributesMap(parser);
        String id = (String)attributes.get("id");
        if (!StringCheck.isStringBlank(id)) {
          broadcastIQ.addSpecialty(id);
        }
      } else if ((eventType == XmlPullParser.START_TAG) && ("user".equals(parser.getName())))
      {
        Map attributes = XmppAddressUtil.getAttributesMap(parser);
        String id = (String)attributes.get("id");
        if (!StringCheck.isStringBlank(id)) {
          broadcastIQ.addUser(id);
        }
      } else if ((eventType == XmlPullParser.END_TAG) && ("broadcast".equals(parser.getName()))) {
        done = true;
      }

    }

    return broadcastIQ;
  }
}
