package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.j2cprotocol.XmlSeriesHeader;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderKeys;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that tracks the current element path, up to MAXIMUM_DEPTH names. Each depth 2
 * element picks the header node that receives every leaf value and enter/leave event beneath it.
 */
public class SeriesHeaderHandler extends DefaultHandler implements XmlSeriesHeaderKeys {

    private static final int MAXIMUM_DEPTH = 10;
    private static final int ROOT_NODE_DEPTH = 2;

    private XmlSeriesHeader mSeriesHeader;
    private TagNode mCurrentRootNode = null;
    private String[] mCurrentTagPath;
    private int mCurrentDepth;
    private boolean mIsLeafNode;

    private String mCurrentString = null;
    private StringBuffer mCurrentBuffer = null;

    public SeriesHeaderHandler(final XmlSeriesHeader seriesHeader) {
        mSeriesHeader = seriesHeader;
        mCurrentTagPath = new String[MAXIMUM_DEPTH];
        mCurrentDepth = 0;
        mIsLeafNode = false;
    }

    /**
     * The declarations listed here override methods from DefaultHandler. This method is called when a new XML node is
     * found.
     */
    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attrs)
        throws SAXException {

        // The depth is incremented before the limit check, so endElement's decrement stays
        // balanced even for ignored deep elements.
        mCurrentDepth++;

        // we are at a depth that is too big - we are not using this subtree
        if (mCurrentDepth > MAXIMUM_DEPTH) {
            return;
        }

        // update the tag path
        mCurrentTagPath[mCurrentDepth - 1] = qName;

        // clear the data buffers
        mIsLeafNode = true;
        // The text buffers are reset for each element. A parent's text seen before its first child
        // is therefore discarded.
        mCurrentBuffer = null;
        mCurrentString = null;

        // if we are at depth 2, the root node has changed
        if (mCurrentDepth == ROOT_NODE_DEPTH) {
            // IMAGE and SOPINSTANCE add a new node each time, while the other names reuse a single
            // node. An unknown name leaves the root null, so its subtree is ignored.
            setCurrentRootNode();
        }

        if (mCurrentRootNode != null) {
            mCurrentRootNode.nodeEntered(mCurrentTagPath, mCurrentDepth);
        }
    }

    /**
     * The declarations listed here override methods from DefaultHandler. This is called when an XML node terminates.
     */
    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {

        // process the node value, if its a leaf
        if (mIsLeafNode && mCurrentDepth <= MAXIMUM_DEPTH) {
            // If the element had no character data, the leaf value passed on is null.
            String leafNodeValue = mCurrentString;

            if (leafNodeValue == null && mCurrentBuffer != null) {
                leafNodeValue = mCurrentBuffer.toString();
            }

            // process the leaf node
            processTagValue(leafNodeValue);
        }

        if (mCurrentRootNode != null) {
            // The root node is notified even for elements deeper than MAXIMUM_DEPTH. In that case
            // the path slot for this depth was never written.
            mCurrentRootNode.nodeLeft(mCurrentTagPath, mCurrentDepth);
        }

        // we're closing the root node - reset it to null so that it can be set again when the next root node is found
        if (mCurrentDepth == ROOT_NODE_DEPTH) {
            // The root is cleared only after the leave event for the depth 2 element itself, so
            // the root node sees its own closing tag.
            mCurrentRootNode = null;
        }

        // decrement the depth
        mCurrentDepth--;

        // reset the leaf node flag
        mIsLeafNode = false;
    }

    /**
     * The declarations listed here override methods from DefaultHandler. This method is called for each chunk of
     * character data, so it is unlikely that we'll get the full value of the leaf node with the first call. In fact,
     * for large values, this method will be called quite a bit.
     */
    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {

        // we are at a depth that is too big - we are not using this subtree
        if (mCurrentDepth > MAXIMUM_DEPTH) {
            return;
        }

        // If we haven't done anything to this string yet and we have no StringBuffer then just keep the string around,
        // no reason to copy it into the string buffer
        if (mCurrentBuffer == null && mCurrentString == null) {
            // Keeping the first chunk as a String avoids allocating a buffer in the usual case of
            // a single chunk.
            mCurrentString = new String(ch, start, length);
            return;
        }

        // If we don't have a StringBuffer yet then we must already have a String
        // so convert that string into a StringBuffer. We need to do this since
        // only StringBuffer supports appending.
        if (mCurrentBuffer == null) {
            mCurrentBuffer = new StringBuffer(mCurrentString);

            // since we have a StringBuffer we no longer need to hold onto a String
            // so set it to null so that we don't pay for both
            mCurrentString = null;
        }

        // append the just read character data to the string buffer to build up the string
        mCurrentBuffer.append(ch, start, length);
    }

    /**
     * The tag just found is a depth 2 tag - this means that it is a root node. This method updates the current root
     * node so that the value of following tags can be saved in the appropriate data structure.
     */
    private void setCurrentRootNode() {
        // the current tag is the last element in the path
        final String currentRootNodeName = mCurrentTagPath[mCurrentDepth - 1];

        // Names outside this list leave mCurrentRootNode null. Each depth 2 element therefore
        // either goes to a known node or is skipped.
        if (currentRootNodeName.equals("IMAGE")) {
            mCurrentRootNode = mSeriesHeader.addImageNode();
        }
        else if (currentRootNodeName.equals("SYROBEX")) {
            mCurrentRootNode = mSeriesHeader.getSyrobexNode();
        }
        else if (currentRootNodeName.equals("PATIENT")) {
            mCurrentRootNode = mSeriesHeader.getPatientNode();
        }
        else if (currentRootNodeName.equals("STUDY")) {
            mCurrentRootNode = mSeriesHeader.getStudyNode();
        }
        else if (currentRootNodeName.equals("SOPINSTANCE")) {
            mCurrentRootNode = mSeriesHeader.addSopInstanceNode();
        }
        else if (currentRootNodeName.equals("SERIES")) {
            mCurrentRootNode = mSeriesHeader.getSeriesNode();
        }
        else if (currentRootNodeName.equals("ACQUISITION")) {
            mCurrentRootNode = mSeriesHeader.getAcquisitionNode();
        }
        else if (currentRootNodeName.equals("COMMONIMAGE")) {
            mCurrentRootNode = mSeriesHeader.getCommonImageNode();
        }
    }

    /**
     * A leaf tag has just been found and its value is in the 'value' variable. It is passed on to the current root
     * node, if one was found.
     */
    private void processTagValue(final String value) {
        if (mCurrentRootNode != null) {
            mCurrentRootNode.processTagValue(mCurrentTagPath, mCurrentDepth, value);
        }
    }
}
