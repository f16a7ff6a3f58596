/*
 * The base node of the tag-path parser. It stores a value under its tag name only when the path
 * length equals the node's depth, in a map created on first use and read back by getSimpleTag.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import java.util.HashMap;
import java.util.Map;

public class TagNode {
    static final int BASE_DEPTH = 3;

    protected final int mDepth;
    protected Map mSimpleTagMap;

    public TagNode(int nestingLevel) {
        mDepth = nestingLevel;
    }

    public TagNode() {
        this(BASE_DEPTH);
    }

    void processTagValue(String[] tagPath, int pastEndIndex, String data) {
        saveSimpleTag(tagPath, pastEndIndex, data);
    }

    void nodeEntered(String[] tagPath, int pastEndIndex) { }

    void nodeLeft(String[] tagPath, int pastEndIndex) { }

    protected void saveSimpleTag(String[] tagPath, int pastEndIndex, String data) {
        // Example: a depth-3 node given path [A, B, C] with pastEndIndex 3 stores the data under
        // C. Other lengths are ignored, and a repeated name overwrites the earlier value.
        if (pastEndIndex == mDepth) {
            if (mSimpleTagMap == null) {
                mSimpleTagMap = new HashMap();
            }
            mSimpleTagMap.put(tagPath[pastEndIndex - 1], data);
        }
    }

    public String getSimpleTag(String tagName) {
        if (mSimpleTagMap == null) {
            return null;
        }

        return (String) mSimpleTagMap.get(tagName);
    }
}
