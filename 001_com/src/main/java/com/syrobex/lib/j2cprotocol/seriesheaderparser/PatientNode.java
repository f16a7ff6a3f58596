/*
 * Stores patient tags. Depth-3 leaves go into the inherited simple-tag map. Depth-4 leaves under
 * OTHERPATIENTIDS go to a ListNode, whose items getOtherPatientIds returns.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import java.util.Vector;

public class PatientNode extends TagNode {

    private ListNode mOtherPatientIds = new ListNode("ID");

    public Vector getOtherPatientIds() {
        return mOtherPatientIds.getItems();
    }

    void processTagValue(final String[] tagPath, final int depth, final String value) {
        // tagPath[depth - 2] is the parent of the current tag. Leaves at any other depth are
        // dropped.
        final String parentTag = tagPath[depth - 2];

        switch (depth) {
        case 3:
            saveSimpleTag(tagPath, depth, value);
            break;
        case 4:
            if (parentTag.equals("OTHERPATIENTIDS")) {
                mOtherPatientIds.processTagValue(tagPath, depth, value);
            }
            break;
        }
    }
}
