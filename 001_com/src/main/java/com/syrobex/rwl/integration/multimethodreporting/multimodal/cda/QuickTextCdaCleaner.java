/*
 * Flattens a CDA fragment whose root element is <normal> so that each <section> child is replaced
 * in place by the <text> nodes it holds. Section titles become upper-cased bold paragraphs at the
 * start of the text that follows them. clean parses the XML, flattens the root, removes mm:status
 * from every node returned by MultiMethodCdaUtils.extractContentNodes, and writes the document
 * back out. Sections inside a <component> are flattened recursively before the component's <text>
 * children are collected.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class QuickTextCdaCleaner {
    private static final String NORMAL_NODE = "normal";
    private static final String SECTION_NODE = "section";
    private static final String TITLE_NODE = "title";
    private static final String TEXT_NODE = "text";
    private static final String PARAGRAPH_NODE = "paragraph";
    private static final String CONTENT_NODE = "content";
    private static final String MM_STATUS_ATTRIBUTE = "mm:status";
    private static final String COMPONENT_NODE = "component";
    private static final String STYLE_CODE_CONTENT_ATTRIBUTE ="styleCode";
    private static final String BOLD_STYLE_CODE = "bold";

    /**
     * Flatten section into <text> elements. Section title becomes a bold <paragraph> element that is inserted inside
     * its respective <text> element
     *
     * Structure expected on the top level:
     * <normal>
     *     <section>...</section> -- n times
     * </normal>
     *
     * Structure transformed to:
     * <normal>
     *     <text>
     *         <paragraph>
     *             <content>TITLE of the section</content>
     *         </paragraph>
     *     </text> -- n times
     * </normal>
     */
    public static String clean(String xml) throws CdaFragmentException {
        Document document = CdaFragment.readDocument(xml);
        flattenNodeByRemovingSections(document, getFirstNormalNode(document));
        // Runs after flattening and searches the whole document, so content nodes moved out of
        // sections are still reached.
        removeTemplateStatus(document);
        return CdaFragment.writeDocument(document);
    }

    /**
     * Only the document's first child is checked, so any other node in that position gets the
     * fragment rejected with IllegalArgumentException.
     */
    static Node getFirstNormalNode(Document document) {
        Node normalNode = document.getChildNodes().item(0);
        if (!NORMAL_NODE.equals(normalNode.getNodeName())) {
            throw new IllegalArgumentException("Invalid fragment, expected <normal> as first element");
        }
        return normalNode;
    }

    private static void flattenNodeByRemovingSections(Document document, Node root) {
        NodeList childNodes = root.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node child = childNodes.item(i);
            // For a non-section child the list holds the child itself; for a section it holds the
            // flattened <text> nodes, which are placed before the section so they keep its
            // position.
            for (Node newNode : (List<Node>) removeSectionsFromNode(document, child)) {
                root.insertBefore(newNode, child);
            }

            // the section itself is replaced by its flattened nodes
            if (isSectionNode(child)) {
                root.removeChild(child);
            }
        }
    }

    /**
     * Non-section nodes come back unchanged as a one-element list, so the caller can treat both
     * cases the same way.
     */
    private static List removeSectionsFromNode(Document document, Node node) {
        if (!SECTION_NODE.equals(node.getNodeName())) {
            return Lists.newArrayList(node);
        }
        return replaceSection(document, node);
    }

    /**
     * Flattens the children of a section into a list of <text> nodes that replace the section.
     * Each <title> is inserted as a bold paragraph at the start of the following <text>;
     * the <text> children of a <component> are added after flattening the component.
     */
    static List replaceSection(Document document, Node root) {
        ArrayList<Node> flatNodes = Lists.newArrayList();
        NodeList childNodes = root.getChildNodes();

        // Titles collect here until the next <text> in the same section consumes them.
        List<String> titles = Lists.newArrayList();

        for (int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            if (isTitleNode(node)) {
                titles.add(node.getTextContent());
            } else if (isTextNode(node)) {
                handleText(document, flatNodes, titles, node);
                // Cleared only after a <text>, so titles that come before a <component> are still
                // pending for the next <text> that follows it.
                titles.clear();
            } else if (isComponentNode(node)) {
                handleComponent(document, flatNodes, node);
            } else if (isSectionNode(node)) {
                // A <section> directly under a section is rejected; nested sections are handled
                // only when they sit inside a <component>.
                throw new IllegalStateException(String.format("Should not have section at this point: %s", node));
            }
        }

        // A title with no later <text> in its section is rejected rather than dropped.
        if (!titles.isEmpty()) {
            throw new IllegalStateException(String.format("Should have inserted all the titles by now, missing: %s", titles));
        }

        return flatNodes;
    }

    /**
     * Inserts the pending titles as bold paragraphs at the start of the text node.
     */
    private static void handleText(Document document, List<Node> flatNodes, List<String> titles, Node node) {
        // Captured before any insert. If the text is empty, firstChild is null and DOM
        // insertBefore appends, so the titles become its only children.
        Node firstChild = node.getFirstChild();
        for (String title : titles){
            // Inserting each title before the original first child keeps their order: titles A
            // then B end up as A, B.
            node.insertBefore(createTitleNode(document, title), firstChild);
        }
        flatNodes.add(node);
    }

    private static void handleComponent(Document document, List<Node> flatNodes, Node node) {
        // Flattening first turns nested sections into <text> children of the component, which the
        // loop below then collects in document order.
        flattenNodeByRemovingSections(document, node);

        NodeList childNodes = node.getChildNodes();
        for (int n = 0; n < childNodes.getLength(); n++) {
            Node flat = childNodes.item(n);
            if (isTextNode(flat)) {
                flatNodes.add(flat);
            }
        }
    }

    /**
     * Builds <paragraph><content styleCode="bold">TEXT</content></paragraph>; appendChild returns
     * the content element, so the chained call puts the text inside it. For example, "Findings"
     * becomes "FINDINGS", upper-cased with the default locale.
     */
    static Node createTitleNode(Document document, String content) {
        Element newTextNode = document.createElement(PARAGRAPH_NODE);
        Element newContentNode = document.createElement(CONTENT_NODE);
        Text newTitleContentNode = document.createTextNode(content.toUpperCase());
        newContentNode.setAttribute(STYLE_CODE_CONTENT_ATTRIBUTE, BOLD_STYLE_CODE);
        newTextNode.appendChild(newContentNode).appendChild(newTitleContentNode);
        return newTextNode;
    }

    private static boolean isSectionNode(Node node) {
        return SECTION_NODE.equals(node.getNodeName());
    }

    private static boolean isComponentNode(Node node) {
        return COMPONENT_NODE.equals(node.getNodeName());
    }


    private static boolean isTitleNode(Node node) {
        return TITLE_NODE.equals(node.getNodeName());
    }

    private static boolean isTextNode(Node node) {
        return TEXT_NODE.equals(node.getNodeName());
    }

    private static void removeTemplateStatus(Document document) {
        try {
            for (Node node : MultiMethodCdaUtils.extractContentNodes(document)) {
                NamedNodeMap attributes = node.getAttributes();
                // The item is looked up before removal because removeNamedItem throws when the
                // attribute is absent.
                if (attributes.getNamedItem(MM_STATUS_ATTRIBUTE) != null) {
                    attributes.removeNamedItem(MM_STATUS_ATTRIBUTE);
                }
            }
        } catch (XPathExpressionException e) {
            // A failure here is only logged; the flattened document is still written out with the
            // status attributes left in place.
            DebugUtilities.printException("Could not remove template status from document. Note that this result in visual " +
                    "glitch only (mix of grey and white text) in the editor.", e);
        }
    }

    /**
     * Recursively logs each child with its parent's name and node value, adding one "+" to the
     * indent per level of depth.
     */
    private static void printNode(String indent, Node parent) {
        NodeList childList = parent.getChildNodes();
        for (int n = 0; n < childList.getLength(); n++) {
            Node child = childList.item(n);
            DebugUtilities.printDebug(String.format("%s {%s} <%s> [%s]", indent, parent.getNodeName(), child.getNodeName(), child.getNodeValue()));
            printNode(indent + "+", child);
        }
    }
}
