package com.syrobex.viewer.control;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents a message, according to the Control protocol, coming back to the client.
 * The client should always receive a response message.
 * Messages format as:
 * <p>
 * <code>type=&lt;message type&gt;
 * lines=&lt;number of lines&gt;
 * &lt;parameter1&gt;
 * &lt;parameter2&gt;
 * ...
 * </code>
 * <p>
 * The following is sent when the server answers
 * <p>
 * <code>type=response
 * lines=&lt;number of line&gt;
 * &lt;result1&gt;
 * &lt;result2&gt;
 * ...
 * </code>
 */
public class ControlProtocolResponseMessage {

    private final Map mMessageMap;

    public ControlProtocolResponseMessage(Map messageMap) {
        mMessageMap = messageMap;
    }

    public final void printMessage(PrintWriter out) {
        // The header is always written, even when the map is null, so the client always gets type
        // and lines.
        out.println(ControlProtocolResponseKey.TYPE_KEY.getKey() + MessageMapUtils.MESSAGE_ITEM_SEPARATOR + "response");

        // Counts every value, so a key holding a two-element list adds 2, matching the lines
        // written below.
        int numLines = mMessageMap == null ? 0 : MessageMapUtils.getTotalMessageCount(mMessageMap);
        out.println(ControlProtocolResponseKey.LINES_KEY.getKey() + MessageMapUtils.MESSAGE_ITEM_SEPARATOR + numLines);

        if (mMessageMap == null)
            return;

        // HashMap key order is not fixed, so clients must not depend on line order.
        for (final Iterator i = mMessageMap.keySet().iterator(); i.hasNext();) {
            final String key = (String) i.next();
            final List messages = MessageMapUtils.getMessageBodyList(mMessageMap, key);

            for (final Iterator j = messages.iterator(); j.hasNext();)
                out.println(key + MessageMapUtils.MESSAGE_ITEM_SEPARATOR + (String) j.next());
        }
    }
}
