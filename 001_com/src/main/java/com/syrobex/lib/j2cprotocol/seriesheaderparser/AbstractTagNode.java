/*
 * Routes streamed XML enter, value and leave events to one child node at a time. The first tag
 * entered while no child is active creates that child through the subclass factory. Later events
 * are forwarded to the child until a leave at this node's depth or shallower clears it.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderKeys;

public abstract class AbstractTagNode extends TagNode implements XmlSeriesHeaderKeys {
    private TagNode mCurrentNode = null;

    public AbstractTagNode(int depth) {
        super(depth);
    }

    public Object getElementValue() throws SeriesHeaderMissingValueException {
        return null;
    }

    protected abstract TagNode createTagNode(String tag);

    void processTagValue(String[] pathToTag, int level, String value) {
        if (mCurrentNode != null) {
            mCurrentNode.processTagValue(pathToTag, level, value);
        }
    }

    void nodeEntered(String[] pathToTag, int level) {
        if (mCurrentNode == null) {
            mCurrentNode = createTagNode(pathToTag[level - 1]);
        } else {
            mCurrentNode.nodeEntered(pathToTag, level);
        }
    }

    void nodeLeft(String[] pathToTag, int level) {
        // A leave deeper than mDepth belongs to the child. A leave at or above this depth ends the
        // child, so the next entered tag creates a new one.
        if (mCurrentNode != null && level > mDepth) {
            mCurrentNode.nodeLeft(pathToTag, level);
        } else if (mCurrentNode != null) {
            mCurrentNode = null;
        }
    }
}
