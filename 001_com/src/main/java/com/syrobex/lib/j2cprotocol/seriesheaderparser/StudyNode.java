/*
 * Stores study-level values. Children at path length three become simple tags, and length-four
 * values under NAMESOFPHYSICIANSREADINGSTUDY go to a ListNode whose items the getter returns.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import java.util.Vector;

public class StudyNode extends TagNode {

    private ListNode mNamesOfPhysiciansReadingStudy = new ListNode("NAME");

    public Vector getNamesOfPhysiciansReadingStudy() {
        return mNamesOfPhysiciansReadingStudy.getItems();
    }

    @Override
    void processTagValue(String[] tagPath, int pastEndIndex, String data) {
        // The parent is read before the switch, so callers must pass a pastEndIndex of at least 2.
        String parentTag = tagPath[pastEndIndex - 2];

        switch (pastEndIndex) {
            case 3:
                saveSimpleTag(tagPath, pastEndIndex, data);
                break;
            case 4:
                if (parentTag.equals("NAMESOFPHYSICIANSREADINGSTUDY")) {
                    mNamesOfPhysiciansReadingStudy.processTagValue(tagPath, pastEndIndex, data);
                }
                break;
            default:
                break;
        }
    }

}
