package com.syrobex.datamodels.dicom.sr.template;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ContentItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;
import org.apache.commons.collections.MultiMap;

/**
 * Matches an SR document against a template tree by walking three parallel stacks: template
 * descriptions, content items and partial results.
 */
public class DefaultSrTemplateParser implements SrTemplateParser {

    /**
     * Instances are made only through the static parse method.
     */
    private DefaultSrTemplateParser() {
    }

    /**
     * Parse a document with an SR Template to create an SrTemplateInstance.
     * @param referenceTemplate the template to match the document against
     * @param document the document to parse
     * @return the instance holding the matched content
     * @throws com.syrobex.datamodels.dicom.sr.template.SrTemplateParserException if the document does not fit the template
     */
    @Override
    public SrTemplateInstance parseTemplate(SrTemplate referenceTemplate, SrDocument document) throws SrTemplateParserException {
        // convert the SrTemplate into a TemplateItemDescription by "wrapping" the provided SRTemplate in an itemDescription with mandatory presence and a multiplicity of one.
        TemplateItemDescription itemDesc = new DefaultTemplateItemDescription(0, 0, null, ValueMultiplicity.ONE, RequirementType.Mandatory,
                                                                              referenceTemplate, SrTemplateUtils.TRUE_ITEM_CONDITION);
        // The root container sits alone in a one-item list, so content item depth 1 is the
        // document root and depth 0 is that dummy list.
        return parse(new DescriptionStack(itemDesc), new ContentItemStack(document.getContent()), new ResultStack(itemDesc));
    }

    public static SrTemplateInstance parse(SrTemplate referenceTemplate, SrDocument document) throws SrTemplateParserException {
            return new DefaultSrTemplateParser().parseTemplate(referenceTemplate, document);
    }

    /**
     * Each loop pass makes one step: skip, enter a sub-template, match an item, or advance the
     * description. Parsing fails if descriptions run out while content remains.
     */
    private SrTemplateInstance parse(DescriptionStack descStack, ContentItemStack itemStack, ResultStack resultStack) throws SrTemplateParserException {
        boolean allContentConsumed = false;
        while (!allContentConsumed) {
            if (descStack.current() == null) {
                throwException("Unparsed content item: " + itemStack.itemString() + " nestingLevel " + itemStack.nestingLevel(), resultStack.currentTemplate());
            }
            // skip descriptions whose condition is not met
            if (!descStack.current().meetsCondition(resultStack.current())) {
                // An unmet condition skips the description entirely; no content is consumed.
                descStack.next();
            }
            else if (descStack.current() instanceof TemplateItemDescription) {
                // we've found a sub-template in the template tree...
                resultStack.push((TemplateItemDescription) descStack.current());
                // A sub-template opens a result level and a description level but consumes no
                // content; its rows are tried on the next pass.
                descStack.pushTemplate();
            }
            else if (descStack.matches(resultStack.current(), itemStack.current())) {
                if (debuggingEnabled()) {
                    debug(itemStack.itemString(descStack.descString()));
                }
                // The match is recorded before descending, so the parent item is stored even when
                // its children fail to parse.
                resultStack.recordMatch(descStack.current().getTemplateRow(), itemStack.current());
                if (itemStack.pushInto()) {
                    // Content with children needs child descriptions; otherwise the children could
                    // never be matched.
                    if (!descStack.pushInto()) {
                        throwException("Unparsed content item: " + itemStack.current(), resultStack.currentTemplate());
                    }
                }
                else {
                    itemStack.next();
                    descStack.next();
                    // Climb out of exhausted content lists, moving the description stack up in
                    // step with them.
                    while (!allContentConsumed && itemStack.current() == null) {
                        itemStack.pop();
                        itemStack.next();
                        descStack.pop();
                        // Pop until we find a level with an item to match.
                        // Only go up to depth 1 since depth 0 is our dummy container.
                        if (itemStack.nestingLevel() > 1) {
                            descStack.next();
                        }
                        else {
                            allContentConsumed = true;
                        }
                    }
                }
            }
            else {
                descStack.next();
            }

            // Close the sub-templates that the description stack has left
            // and record their instances in the parent template.
            while (descStack.templateCount() < resultStack.size()) {
                TemplateItemDescription desc = resultStack.currentTemplateDesc();
                SrTemplateInstance templateInst = resultStack.current();
                resultStack.pop();
                resultStack.recordMatch(desc.getTemplateRow(), templateInst);
            }
            // Both stacks must stay at the same content depth; a mismatch means descriptions and
            // items no longer line up.
            if (!allContentConsumed && descStack.nestingLevel() != itemStack.nestingLevel()) {
                throwException("Description and content stacks out of sync. ", resultStack.currentTemplate());
            }
        }
        // After closing, only the wrapper level remains, and it is the instance for the requested
        // template.
        SrTemplateInstance topInstance = resultStack.current();
        debug(topInstance.toString());
        return topInstance;
    }

    private static void throwException(String message, SrTemplate templateContext) throws SrTemplateParserException {
        // The current template's id and name are added when known, so a failure can be traced to
        // its template.
        String mssg = DefaultSrTemplateParser.class.getName() + ": " + message + (templateContext == null ? "" : (" Current template: " + templateContext.getId() + " " + templateContext.getName()));
        throw new SrTemplateParserException(mssg);
    }

    // Debugging helper methods

    static void debug(String message) {
        if (message == null) {
            return;
        }
        // prints only when assertions and debug messages are enabled
        if (debuggingEnabled()) {
            System.out.println(message);
        }
    }

    static boolean debuggingEnabled() {
        // the assignment inside the assert only runs when assertions are enabled
        boolean areAssertsEnabled = false;
        // The assignment runs only when assertions are enabled, and the expression is always true,
        // so this never throws.
        assert (areAssertsEnabled = mPrintDebugMessages) || !areAssertsEnabled;
        return areAssertsEnabled;
    }

    private static boolean mPrintDebugMessages = false;

    // padding used to align debug output
    private static final String PADDING = "                                                                    ";

    /**
     * Stack of DICOM SR content items
     */
    static class ContentItemStack {

        public ContentItemStack(ContainerContentItem container) {
            // A cast to ContentItem is needed so the singleton list's type fits push.
            push(Collections.singletonList((ContentItem) container));
        }

        public boolean pushInto() {
            // Returns false on a leaf and leaves the stack unchanged, so the caller advances with
            // next.
            if (current().getContent().isEmpty()) {
                return false;
            }
            push(current().getContent());
            return true;
        }

        private void push(List content) {
            mStack.push(content);
            mIndexStack.push(0);
        }

        public void pop() throws SrTemplateParserException {
            mStack.pop();
            mIndexStack.pop();
        }

        public void next() {
            // The index may pass the list end; current then returns null to mark the list as
            // exhausted.
            int index = (Integer) mIndexStack.pop();
            mIndexStack.push(index + 1);
        }

        public ContentItem current() {
            List content = (List) mStack.getFirst();
            int index = (Integer) mIndexStack.getFirst();
            if (index < content.size()) {
                return (ContentItem) content.get(index);
            }
            return null;
        }

        public int nestingLevel() {
            return mStack.size();
        }

        public String itemString() {
            return itemString(null);
        }

        public String itemString(String suffix) {
            ContentItem currentItem = current();
            StringBuilder sb = new StringBuilder();
            // The index stack is newest-first, so it is read backwards to print the path
            // root-first with 1-based positions, for example "1.3.2".
            for (int index = mIndexStack.size() - 1; index >= 0; index--) {
                sb.append(((Integer) mIndexStack.get(index)) + 1);
                if (index != 0) {
                    sb.append(".");
                }
            }
            // Pads the path to 22 characters; a longer path would make substring throw.
            sb.append("                      ".substring(sb.toString().length()));
            sb.append(" ");
            sb.append(currentItem);
            if (suffix == null) {
                return sb.toString();
            }
            // Pads to the PADDING width so suffixes line up; longer lines get "--" instead.
            if (sb.toString().length() < PADDING.length()) {
                sb.append(PADDING.substring(sb.toString().length()));
            }
            else {
                sb.append("--");
            }
            sb.append(suffix);
            return sb.toString();
        }

        /**
         * Head of the list is the top of the stack (push/pop/getFirst work at the front).
         */
        private final LinkedList mStack = new LinkedList();

        private final LinkedList mIndexStack = new LinkedList();

    }

    /**
     * Stack of item descriptions determined by SR template(s)
     * implements an interface that matches ContentItems against ItemDescriptions
     */
    static class DescriptionStack {

        public DescriptionStack(TemplateItemDescription templateDesc) {
            // The root is a one-element list holding the wrapping template description.
            pushOne(CollectionUtilities.finalList(new ItemDescription[]{templateDesc}));
        }

        public void pushTemplate() {
            List parentDescs = ((TemplateItemDescription) current()).getTemplate().getItemDescriptions();
            pushOne(parentDescs);
            if (DefaultSrTemplateParser.debuggingEnabled()) {
                DefaultSrTemplateParser.debug(DefaultSrTemplateParser.PADDING + templateTree());
            }
        }

        public boolean pushInto() {
            if (current().getChildDescriptions().isEmpty()) {
                return false;
            }
            pushOne(current().getChildDescriptions());
            return true;
        }

        private void pushOne(List parentDescs) {
            mDescStack.push(parentDescs);
            mIndexStack.push(0);

            // Initialize the match to false for the element we're pushing.
            mMatchStack.push(false);

        }

        /**
         * Template levels don't count toward nesting, so one logical pop may remove several stack
         * levels.
         */
        public void pop() {
            // pop until the nesting level has dropped by one
            int origLevel = nestingLevel() - 1;
            while (origLevel < nestingLevel()) {
                popOne();
            }
        }

        private void popOne() {
            mDescStack.pop();
            mIndexStack.pop();
            mMatchStack.pop();
        }

        public void next() {
            // A repeatable description stays current after a match, so consecutive items can match
            // it. Once it fails, an unmatched repeat moves on.
            if (!current().getValueMultiplicity().isMultiple() || unmatched()) {
                // a single item or an unmatched repeat: move on to the following description,
                // popping levels that have run out of descriptions.
                forceNext();
            }
            else {
                // a matched repeatable item stays current for another match.
                setMatch(false);
            }
        }

        // advance without checking the "unmatched" status
        private void forceNext() {
            incIndex();
            int origLevel = nestingLevel();

            // An exhausted list inside a template pops back to the template's own description and
            // advances past it. The loop stops at a content-level boundary, which pop handles
            // instead.
            while (current() == null && parentNestingLevel() == origLevel) {
                popOne();
                next();
            }
        }


        private void incIndex() {
            int index = (Integer) mIndexStack.pop();
            mIndexStack.push(index + 1);
        }

        final ItemDescription current() {
            return descAt(0);
        }

        private ItemDescription descAt(int stackLevel) {
            List descList = (List) mDescStack.get(stackLevel);
            int index = (Integer) mIndexStack.get(stackLevel);

            if (index < descList.size()) {
                return (ItemDescription) descList.get(index);
            }
            return null;
        }

        public boolean matches(SrTemplateInstance templateInst, ContentItem item) {
            // this is the only method that sets matches to be true
            if (!((ContentItemDescription) current()).matches(templateInst, item)) {
                return false;
            }
            setMatch(true);
            return true;
        }

        /**
         * @return whether the top level of the stack has not matched yet
         */
        private boolean unmatched() {
            return !((Boolean) mMatchStack.getFirst()).booleanValue();
        }

        /**
         * set the match flag for the current nesting level
         * @param match true marks every level as matched, false resets the top level
         */
        private void setMatch(boolean match) {
            // A match also marks every enclosing level, so parents holding repeatable descriptions
            // see it too.
            if (match) {
                for (int stackLevel = 0; stackLevel < mMatchStack.size(); stackLevel++) {
                    mMatchStack.set(stackLevel, true);
                }
            }
            else {
                // reset the match flag of the top level
                mMatchStack.pop();
                mMatchStack.push(false);
            }
        }

        public int nestingLevel() {
            return nestingLevel(false);
        }

        private int parentNestingLevel() {
            return nestingLevel(true);
        }

        private int nestingLevel(boolean parentLevel) {
            int start = parentLevel ? 1 : 0;
            int count = 0;
            for (int stackLevel = start; stackLevel < mDescStack.size(); stackLevel++) {
                // The first level counted always counts. Deeper levels count only if they are not
                // template descriptions, so entering a template adds no content depth.
                if (stackLevel == start || !(descAt(stackLevel) instanceof TemplateItemDescription)) {
                    count++;
                }
            }
            return count;
        }

        public int templateCount() {
            // a current template description has not been pushed as a template yet
            return templateStackIndices().size() - (current() instanceof TemplateItemDescription ? 1 : 0);
        }

        private String dumpStack() {
            StringBuilder sb = new StringBuilder();
            sb.append("The stack is\n");
            for (int i = 0; i < mDescStack.size(); i++) {
                // Throws if an index is past its list end.
                sb.append(((List) mDescStack.get(i)).get((Integer) mIndexStack.get(i))).append("\n");
            }
            return sb.toString();
        }

        public String descString() {
            StringBuilder sb = new StringBuilder();
            sb.append(templateTree());
            sb.append(" ");
            sb.append(current());
            return sb.toString();
        }

        public String templateTree() {
            StringBuilder sb = new StringBuilder();
            // Reversed so template ids print from outermost to innermost.
            for (Integer templateStackIndex : (List<Integer>) CollectionUtilities.reverse(templateStackIndices())) {
                ItemDescription desc = descAt(templateStackIndex);
                if (!(desc instanceof TemplateItemDescription)) {
                    continue;
                }
                sb.append(((TemplateItemDescription) desc).getTemplate().getId());
                sb.append(".");
            }
            // Removes the trailing "."; an empty tree would throw here.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }

        private List templateStackIndices() {
            List retval = new ArrayList();
            for (int index = 0; index < mDescStack.size(); index++) {
                if (descAt(index) instanceof TemplateItemDescription) {
                    retval.add(index);
                }
            }
            return retval;
        }

        private final LinkedList mDescStack = new LinkedList();

        private final LinkedList mIndexStack = new LinkedList();

        private final LinkedList mMatchStack = new LinkedList();

    }

    /**
     * stack of sets of matching contentitems and Template instances for a given template description
     * corrals the parsed data into a corresponding MultiMap structure
     */
    static class ResultStack {

        public ResultStack(TemplateItemDescription templateDesc) {
            push(templateDesc);
            // push one for the top level.
        }

        public void push(TemplateItemDescription parentDesc) {
            mTemplateStack.push(parentDesc);
            // Content matches and sub-template instances are kept in separate multimaps keyed by
            // template row; duplicate rows accumulate values.
            mResultContentStack.push(new MultiHashMap());
            mResultTemplateInstanceStack.push(new MultiHashMap());
        }

        public int size() {
            return mTemplateStack.size();
        }

        public TemplateItemDescription currentTemplateDesc() {
            return (TemplateItemDescription) mTemplateStack.getFirst();
        }

        final void pop() {
            mTemplateStack.pop();
            mResultContentStack.pop();
            mResultTemplateInstanceStack.pop();
        }

        public SrTemplate currentTemplate() {
            if (mTemplateStack.isEmpty()) {
                return null;
            }
            return ((TemplateItemDescription) mTemplateStack.getFirst()).getTemplate();
        }

        public void recordMatch(int rowNumber, ContentItem item) {
            ((MultiMap) mResultContentStack.getFirst()).put(rowNumber, item);
        }

        public void recordMatch(int rowNumber, SrTemplateInstance item) {
            if (item.getContent().isEmpty()) {
                // empty template instances are not recorded
                return;
            }
            ((MultiMap) mResultTemplateInstanceStack.getFirst()).put(rowNumber, item);
        }

        public SrTemplateInstance current() {
            SrTemplate template = ((TemplateItemDescription) mTemplateStack.getFirst()).getTemplate();
            MultiMap contentMap = (MultiMap) mResultContentStack.getFirst();
            MultiMap templateMap = (MultiMap) mResultTemplateInstanceStack.getFirst();
            // Builds a new instance each call, copying each row's values into a plain list.
            return new DefaultSrTemplateInstance(template, convertMap(contentMap), convertMap(templateMap));
        }

        private static Map convertMap(MultiMap multiMap) {
            Map retval = new HashMap();
            for (Object key : multiMap.keySet()) {
                retval.put(key, new ArrayList((Collection) multiMap.get(key)));
            }
            return retval;
        }

        private final LinkedList mTemplateStack = new LinkedList();

        private final LinkedList mResultContentStack = new LinkedList(); // stack of Multimap<Integer, ContentItem>

        private final LinkedList mResultTemplateInstanceStack = new LinkedList(); // stack of Multimap<Integer, SrTemplateInstance>

    }
}
