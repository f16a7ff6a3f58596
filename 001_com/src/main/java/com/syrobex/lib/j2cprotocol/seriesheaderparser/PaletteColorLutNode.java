/*
 * Routes the tags of a palette colour lookup table to one ColorLutNode per colour channel.
 * nodeEntered creates a fresh ColorLutNode on entering RED, GREEN or BLUE and makes it current.
 * Every later enter and value event goes to that current node until another channel starts. The
 * getters return each channel's descriptor or data, or null for a channel that never appeared.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

public class PaletteColorLutNode extends TagNode {

    private ColorLutNode mRedLutNode;
    private ColorLutNode mGreenLutNode;
    private ColorLutNode mBlueLutNode;
    /**
     * This is the channel node that receives events. It stays null until the first RED, GREEN or
     * BLUE tag is entered.
     */
    private ColorLutNode mCurrentTag;

    public PaletteColorLutNode() {
        super(4);
    }

    void nodeEntered(final String[] tagPath, final int depth) {
        // Entering the PALETTECOLORLUT element itself is not forwarded. Any other unrecognised tag
        // name leaves mCurrentTag unchanged and is forwarded to the channel already chosen.
        if (tagPath[depth - 1].equals("PALETTECOLORLUT")) {
            return;
        }
        else if (tagPath[depth - 1].equals("RED")) {
            mRedLutNode = new ColorLutNode("RED");
            mCurrentTag = mRedLutNode;
        }
        else if (tagPath[depth - 1].equals("GREEN")) {
            mGreenLutNode = new ColorLutNode("GREEN");
            mCurrentTag = mGreenLutNode;
        }
        else if (tagPath[depth - 1].equals("BLUE")) {
            mBlueLutNode = new ColorLutNode("BLUE");
            mCurrentTag = mBlueLutNode;
        }

        // The new channel node also receives the event for its own opening tag.
        mCurrentTag.nodeEntered(tagPath, depth);
    }

    void processTagValue(final String[] tagPath, final int depth, final String value) {
        // Values are routed only to the current channel, never by tag name, so a channel must have
        // been entered first.
        mCurrentTag.processTagValue(tagPath, depth, value);
    }

    /**
     * If a channel is entered twice, only its last ColorLutNode is kept.
     */
    public int[] getRedPaletteColorLookupTableDescriptor() throws SeriesHeaderMissingValueException {
        if (mRedLutNode == null) {
            return null;
        }
        return mRedLutNode.getLutDescriptor();
    }

    public int[] getGreenPaletteColorLookupTableDescriptor() throws SeriesHeaderMissingValueException {
        if (mGreenLutNode == null) {
            return null;
        }
        return mGreenLutNode.getLutDescriptor();
    }

    public int[] getBluePaletteColorLookupTableDescriptor() throws SeriesHeaderMissingValueException {
        if (mBlueLutNode == null) {
            return null;
        }
        return mBlueLutNode.getLutDescriptor();
    }

    public int[] getRedPaletteColorLookupTableData() {
        if (mRedLutNode == null) {
            return null;
        }
        return mRedLutNode.getLutData();
    }

    public int[] getGreenPaletteColorLookupTableData() {
        if (mGreenLutNode == null) {
            return null;
        }
        return mGreenLutNode.getLutData();
    }

    public int[] getBluePaletteColorLookupTableData() {
        if (mBlueLutNode == null) {
            return null;
        }
        return mBlueLutNode.getLutData();
    }
}
