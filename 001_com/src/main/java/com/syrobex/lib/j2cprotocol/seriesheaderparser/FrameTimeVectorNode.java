/*
 * Collects frame time values by passing every value event to a ListNode built for VALUE tags, and
 * returns that list's items from getValues.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import java.util.Vector;

public class FrameTimeVectorNode extends TagNode {
    private ListNode mFrameTimeValues = new ListNode("VALUE");

    public FrameTimeVectorNode(int depth) {
        super(depth);
    }

    void processTagValue(String[] pathToTag, int level, String value) {
        mFrameTimeValues.processTagValue(pathToTag, level, value);
    }

    Vector getValues() {
        return mFrameTimeValues.getItems();
    }
}
