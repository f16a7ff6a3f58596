/*
 * Builds a list of VOI LUT entries. Each VOILUT element starts a new VoiLutNode one level deeper
 * than its path, and other element entries and all values go to the newest one. getVoiLutList
 * converts each stored node, skips null results and returns an unmodifiable list.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class VoiLutListNode extends TagNode {
    private final List mVoiLutTagNodes = new ArrayList();
    private VoiLutNode mCurrentTag;

    public VoiLutListNode() {
        super(4);
    }

    public VoiLutListNode(int nestingLevel) {
        super(nestingLevel);
    }

    @Override
    void nodeEntered(String[] tagPath, int pastEndIndex) {
        if (tagPath[pastEndIndex - 1].equals("VOILUT")) {
            mCurrentTag = addVoiLutTagNode(pastEndIndex + 1);
        }
        // Only the list element itself stops here. Any other element, including the VOILUT just
        // added, is forwarded so the child can pick its target.
        if (tagPath[pastEndIndex - 1].equals("VOILUTLIST")) {
            return;
        }
        mCurrentTag.nodeEntered(tagPath, pastEndIndex);
    }

    @Override
    void processTagValue(String[] tagPath, int pastEndIndex, String data) {
        // A VOILUT element must have been entered first, because mCurrentTag starts null.
        mCurrentTag.processTagValue(tagPath, pastEndIndex, data);
    }

    private VoiLutNode addVoiLutTagNode(int nestingLevel) {
        VoiLutNode voiLutTag = new VoiLutNode(nestingLevel);
        mVoiLutTagNodes.add(voiLutTag);
        return voiLutTag;
    }

    public List getVoiLutList() throws SeriesHeaderMissingValueException {
        List voiLuts = new ArrayList();
        for (Iterator it = mVoiLutTagNodes.iterator(); it.hasNext();) {
            VoiLutNode voiLutTag = (VoiLutNode) it.next();
            VoiLut voiLut = voiLutTag.getVoiLut();
            if (voiLut != null) {
                voiLuts.add(voiLut);
            }
        }
        return Collections.unmodifiableList(voiLuts);
    }
}
