/*
 * Parses a view code and its view modifier codes at depth four. nodeEntered picks the target:
 * VIEWCODE makes this node the target, and each VIEWMODIFIERCODE appends a new depth-five TagNode
 * and targets that. processTagValue writes into whichever target is current. getViewCode turns
 * this node and every modifier node, in order, into CodeSequenceMacro objects for a ViewCode.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.CodeSequenceMacro;
import com.syrobex.lib.imaging.CodeSequenceMacro.ContextGroupExtensionFlag;
import com.syrobex.lib.imaging.ViewCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewCodeNode extends TagNode {
    private final List mViewModifierCodeTags = new ArrayList();
    /**
     * Set by nodeEntered. It is null until VIEWCODE or VIEWMODIFIERCODE has been entered, so
     * processTagValue needs one of those first.
     */
    private TagNode mCurrentTag;

    public ViewCodeNode() {
        super(4);
    }

    @Override
    void nodeEntered(String[] tagPath, int pastEndIndex) {
        if (tagPath[pastEndIndex - 1].equals("VIEWCODE")) {
            mCurrentTag = this;
        } else if (tagPath[pastEndIndex - 1].equals("VIEWMODIFIERCODE")) {
            mCurrentTag = addViewModiferCodeTagNode();
        }
    }

    @Override
    void processTagValue(String[] tagPath, int pastEndIndex, String data) {
        mCurrentTag.saveSimpleTag(tagPath, pastEndIndex, data);
    }

    private TagNode addViewModiferCodeTagNode() {
        // Depth five matches values nested one level under VIEWMODIFIERCODE; saveSimpleTag drops
        // values at any other path length.
        TagNode viewModifierCodeTag = new TagNode(5);
        mViewModifierCodeTags.add(viewModifierCodeTag);
        return viewModifierCodeTag;
    }

    public ViewCode getViewCode() {
        CodeSequenceMacro viewCodeSequenceMacro = createCodeSequenceMacro(this);

        List viewModifierCodes = new ArrayList();
        for (Iterator it = mViewModifierCodeTags.iterator(); it.hasNext();) {
            TagNode viewModifierCodeTag = (TagNode) it.next();
            CodeSequenceMacro viewModifierSequenceMacro = createCodeSequenceMacro(
                viewModifierCodeTag);
            viewModifierCodes.add(viewModifierSequenceMacro);
        }

        return new ViewCode(viewCodeSequenceMacro, viewModifierCodes);
    }

    /**
     * Absent tags come back from getSimpleTag as null and are passed on that way. Only the
     * extension flag is parsed, through ContextGroupExtensionFlag.parseDicomValue.
     */
    static CodeSequenceMacro createCodeSequenceMacro(TagNode tagNode) {
        return new CodeSequenceMacro(
            tagNode.getSimpleTag("CODEVALUE"),
            tagNode.getSimpleTag("CODINGSCHEMEDESIGNATOR"),
            tagNode.getSimpleTag("CODINGSCHEMEVERSION"),
            tagNode.getSimpleTag("CODEMEANING"),
            tagNode.getSimpleTag("MAPPINGRESOURCE"),
            tagNode.getSimpleTag("CONTEXTGROUPVERSION"),
            tagNode.getSimpleTag("CONTEXTGROUPLOCALVERSION"),
            ContextGroupExtensionFlag.parseDicomValue(
                tagNode.getSimpleTag("CONTEXTGROUPEXTENSIONFLAG")),
            tagNode.getSimpleTag("CONTEXTGROUPEXTENSIONCREATORUID"),
            tagNode.getSimpleTag("CONTEXTIDENTIFIER"));
    }
}
