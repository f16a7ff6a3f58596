/*
 * Splits an HTML report into a read-only leading part and an editable trailing part, and builds
 * the start marker the split looks for. detectEditableReport parses the text and takes the body's
 * children, or the document's children when there is no body, and walks them from the end. If the
 * last span has a paragraph or section-title class, nodes go into an editable document back to the
 * nearest report or addendum start marker. Earlier nodes go into a read-only document, and each
 * document becomes a string, or null when empty, inside a SplitReport.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import BrineVik.BrineVik;
import BrineVik.ReportFixer;

import XmlUtilities.XmlUtilities;

import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorUtilities;
import com.syrobex.lib.logging.DebugUtilities;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReportSplitter {
	private static final String HTML_ROOT = "html";
	private static final String HTML_CLASS_ATTRIBUTE = "class";
	private static final String IMS_REPORT_START_CLASS = "imsReportStart";
	private static final String IMS_ADDENDUM_START_CLASS = "imsAddendumStart";
	private static final String IMS_SECTION_TITLE_CLASS = "imsSectionTitle";
	private static final String IMS_PARAGRAPH_CLASS = "imsParagraph";

	public static SplitReport detectEditableReport(String reportData) throws SplitReportException {
		try {
			// This is a substring test on the raw text. Data with imsReportStart and no
			// imsAddendumStart is returned whole as editable; data lacking that marker, or holding
			// an addendum marker, is split.
			if (!(StringUtils.contains(reportData, IMS_REPORT_START_CLASS) && !StringUtils.contains(reportData, IMS_ADDENDUM_START_CLASS))) {
				DebugUtilities.printDebug("Detecting editable report section from report data:\n" + reportData);
				Document reportDom = XmlUtilities.createDom(HtmlEditorUtilities.formatEditorRawContent(reportData));
				// Copies are imported into two new documents, each with its own html root, so the
				// parsed report is left unchanged.
				DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document editableDom = documentBuilder.newDocument();
				Element editableRoot = editableDom.createElement(HTML_ROOT);
				editableDom.appendChild(editableRoot);
				Document readonlyDom = documentBuilder.newDocument();
				Element readonlyRoot = readonlyDom.createElement(HTML_ROOT);
				readonlyDom.appendChild(readonlyRoot);

				NodeList nonHeaderChildren = getNonHeaderChildren(reportDom);
				int lastNodeIndex = nonHeaderChildren.getLength()-1 ;
				Node lastTextNode = getLastTextNode(nonHeaderChildren, lastNodeIndex);
				if (isImsMarkupNode(lastTextNode)) {
					// lastNodeIndex then points just before the earliest editable node. Example:
					// children [p, span.imsReportStart, span.imsParagraph] make nodes 1 and 2
					// editable and leave 0; with no start marker it ends at -1 and nothing is
					// read-only.
					lastNodeIndex = copyEditableNodes(nonHeaderChildren, editableDom, editableRoot, lastNodeIndex);
				}
				// If the last span is not a paragraph or section title, every child becomes
				// read-only.
				copyReadonlyNodes(nonHeaderChildren, readonlyDom, readonlyRoot, lastNodeIndex);

				String readonlyText = null;
				// An empty root gives null, not an empty string, so an empty report gives
				// SplitReport(null, null).
				if (readonlyRoot.hasChildNodes()) {
					readonlyText = getStringFromDom(readonlyDom);
				}
				DebugUtilities.printDebug("Detected readonly report data:\n" + readonlyText);
				
				String editableText = null;
				if (editableRoot.hasChildNodes()) {
					editableText = getStringFromDom(editableDom);
				}
				DebugUtilities.printDebug("Detected editable report data:\n" + editableText);
				return new SplitReport(readonlyText, editableText);
			}
			else {
				return new SplitReport(null, reportData);
			}
		}
		catch (ParserConfigurationException exception) {
			throw new SplitReportException("Failed to create DOM from original report text", exception);
		}
		catch (SAXException exception) {
			throw new SplitReportException("Failed to create DOM from original report text", exception);
		}
		catch (IOException exception) {
			throw new SplitReportException("Failed to create DOM from original report text", exception);
		}
	}
	
	/**
	 * Only care about plain text, which means only need to check the text node name
	 */
	private static Node getLastTextNode(NodeList children, int firstPossibleTextNodeIndex) {
		for (int i = firstPossibleTextNodeIndex; i >= 0; i--) {
			Node node = children.item(i);
			if (node.getNodeName().equalsIgnoreCase("span")) {
				return node;
			}
		}
		// Null when no span exists, including an empty list where the start index is -1.
		return null;
	}

	private static void copyReadonlyNodes(NodeList nodeList, Document readonlyDom, Element readonlyRoot, int lastNodeIndex) {
		Node previousNode = null;
		for (int i = lastNodeIndex; i >= 0; i--) {
			Node currentNode = nodeList.item(i);
			Node importedNode = readonlyDom.importNode(currentNode, true);
			// Walking backwards and inserting each copy before the previous one, where null means
			// append, keeps the source order.
			readonlyRoot.insertBefore(importedNode, previousNode);
			previousNode = importedNode;
		}
	}

	private static int copyEditableNodes(NodeList nodeList, Document writableDom, Element writableRoot, int lastNodeIndex) {
		Node previousNode = null;
		int lastNodeIndexUsed = lastNodeIndex;
		for (int i = lastNodeIndexUsed; i >= 0; i--) {
			Node currentNode = nodeList.item(i);
			Node importedNode = writableDom.importNode(currentNode, true);
			writableRoot.insertBefore(importedNode, previousNode);
			previousNode = importedNode;
			// Set before the marker check, so after a break the result excludes the marker, which
			// stays in the editable part.
			lastNodeIndexUsed = i-1;
			if (isImsReportStartMark(currentNode)) {
				break;
			}
		}
		return lastNodeIndexUsed;
	}

	/**
	 * Prepends a span classed imsAddendumStart or imsReportStart, followed by a newline;
	 * detectEditableReport splits on these classes. Example: markStartOfReport("<p>x</p>", false)
	 * begins with <span class="imsReportStart">.
	 */
	public static String markStartOfReport(String reportData, boolean isAddendum) {
		return getStartReportTag(isAddendum) + reportData;
	}

	private static String getStartReportTag(boolean isAddendum) {
		String className = isAddendum ? IMS_ADDENDUM_START_CLASS : IMS_REPORT_START_CLASS;
		return "<span class=\"" + className + "\"><!-- This marks the start of an Syrobex Report --></span>\n";
	}

	private static NodeList getNonHeaderChildren(Document document) {
		if (document.getElementsByTagName("body").item(0) != null) {
			return document.getElementsByTagName("body").item(0).getChildNodes();
		}
		else {
			return document.getChildNodes();
		}
	}

	private static boolean isImsMarkupNode(Node node) {
		return isNodeOfClass(node, IMS_PARAGRAPH_CLASS, IMS_SECTION_TITLE_CLASS);
	}

	private static boolean isImsReportStartMark(Node node) {
		return isNodeOfClass(node, IMS_REPORT_START_CLASS, IMS_ADDENDUM_START_CLASS);
	}

	/**
	 * Matches by substring of the class attribute, so "imsParagraph other" matches, and any one
	 * name suffices. A null node or one without attributes, such as a text node, gives false.
	 */
	private static boolean isNodeOfClass(Node node, String... classNames) {
		boolean isReportStart = false;
		if (node != null) {
			NamedNodeMap attributes = node.getAttributes();
			if (attributes != null) {
				Node attributeNode = attributes.getNamedItem(HTML_CLASS_ATTRIBUTE);
				if (attributeNode != null) {
					String classAttribute = attributeNode.getNodeValue();
					for (String className : classNames) {
						isReportStart |= StringUtils.contains(classAttribute, className);
					}
				}
			}
		}
		return isReportStart;
	}

	private static String getStringFromDom(Document dom) throws IOException {
		OutputFormat format = new OutputFormat(dom);
		StringWriter stringWriter = new StringWriter();
		XMLSerializer serializer = new XMLSerializer(stringWriter, format);
		serializer.serialize(dom);
		// The output passes through ReportFixer.stripXmlDeclarations and then
		// BrineVik.stripHtmlAndBodyTags before being returned.
		return BrineVik.stripHtmlAndBodyTags(ReportFixer.stripXmlDeclarations(stringWriter.toString()));
	}

	/**
	 * Split result; either part may be null when it is empty.
	 */
	public static class SplitReport {
		private final String mReadOnlyReportData;
		private final String mEditableReportData;
		
		public SplitReport(String readOnlyText, String editableText) {
			mReadOnlyReportData = readOnlyText;
			mEditableReportData = editableText;
		}

		public String getEditableReportData() {
			return mEditableReportData;
		}

		public String getReadOnlyReportData() {
			return mReadOnlyReportData;
		}
		
		@Override
		public String toString() {
			return "Read only report data:\n" + mReadOnlyReportData + "\n" +
					"Editable report data:\n" + mEditableReportData;
		}
	}

	public static class SplitReportException extends Exception {
		public SplitReportException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
