/*
 * Collects series-level values from a tag path. Values at path length three go into the inherited
 * simple-tag map. Values at length four whose parent is OPERATORSNAME or PERFORMINGPHYSICIANSNAME
 * go to one of two ListNode instances built with "NAME", and the two getters return their items.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.google.common.base.Preconditions;

import java.util.Vector;

public class SeriesNode extends TagNode {
    private ListNode mOperatorsNameNode = new ListNode("NAME");
    private ListNode mPerformingPhysicianNames = new ListNode("NAME");

    public Vector getOperatorsName() {
        return mOperatorsNameNode.getItems();
    }

    public Vector getPerformingPhysiciansNames() {
        return mPerformingPhysicianNames.getItems();
    }

    @Override
    void processTagValue(String[] tagPath, int pastEndIndex, String data) {
        // The check keeps tagPath[pastEndIndex - 2] a valid index; for example, pastEndIndex 3
        // gives tagPath[1] as parent. Smaller values throw IllegalStateException.
        Preconditions.checkState(pastEndIndex >= 2);
        String parentTag = tagPath[pastEndIndex - 2];
        switch (pastEndIndex) {
            case 3:
                saveSimpleTag(tagPath, pastEndIndex, data);
                break;
            case 4:
                if (parentTag.equals("OPERATORSNAME")) {
                    mOperatorsNameNode.processTagValue(tagPath, pastEndIndex, data);
                }

                if (parentTag.equals("PERFORMINGPHYSICIANSNAME")) {
                    mPerformingPhysicianNames.processTagValue(tagPath, pastEndIndex, data);
                }
                break;
            default:
                break;
        }
    }
}
