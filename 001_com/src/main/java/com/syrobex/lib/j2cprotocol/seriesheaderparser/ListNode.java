package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import java.util.Vector;

/**
 * Acts as a node for a tag and it's list items
 * <p/>
 * LST
 * <nbsp/>
 * <nbsp/>
 * <nbsp/>
 * <nbsp/> MyItem
 * <nbsp/>
 * <nbsp/>
 * <nbsp/>
 * <nbsp/> MyItem
 * <nbsp/>
 * <nbsp/>
 * <nbsp/>
 * <nbsp/> MyItem
 * LST
 */
public class ListNode {
    private final String mItemTag;
    private Vector mItems;

    public ListNode(String itemTag) {
        mItemTag = itemTag;
    }

    /**
     * Adds the value as an item if the tag has the item tag name
     */
    void processTagValue(String[] tagPath, int depth, String value) {
        // Tags other than the item tag are ignored, so the list stays null until the first
        // matching item arrives.
        String lastTag = tagPath[depth - 1];
        if (mItemTag.equals(lastTag)) {
            if (mItems == null) {
                mItems = new Vector();
            }
            mItems.add(value);
        }
    }

    /**
     * @return null if there were no items
     */
    public Vector getItems() {
        return mItems;
    }
}
