/*
 * Builds the XML messages sent to an external dictation system and parses the XML results it sends
 * back. Request and InterruptDictation documents are built with DOM, start with a Version element,
 * and are emitted in Windows-1252. An incoming document is checked for its version, for a Result
 * root tag and for three non-blank identifiers, then mapped to a DictationSystemMessage that
 * carries a WorkflowItemId. The helpers are static and shared by subclasses, which supply
 * createMessage from DictationMessageFactory.
 */
package com.syrobex.rwl.integration.crescendo;

import XmlUtilities.XmlUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.DictationMessageFactory;
import com.syrobex.rwl.integration.ThirdPartyMessageException;
import com.syrobex.rwl.integration.fileBased.DictationSystemMessage;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Factory for creating Crescendo messages.
 */
public abstract class CrescendoMessageFactory implements DictationMessageFactory {

    /**
     * Takes two arguments, a verb or result word and a detail; for example, "processed" with "but
     * received unsupported message version 2.0" fills both slots of one sentence.
     */
    private static final String ERROR_FORMAT_STING = "MelvaVo detected that a dictation was %s in Crescendo %s.";

    /**
     * These are the Result values parseMessage accepts; matching is case-sensitive, so "completed"
     * is rejected.
     */
    public static final String COMPLETED = "Completed";
    public static final String SUSPENDED = "Suspended";
    public static final String DISCARDED = "Discarded";

    public static final String PROMPT_STATE = "Prompt";
    public static final String COMPLETE_STATE = "Complete";
    public static final String SUSPEND_STATE = "Suspend";
    public static final String DISCARD_STATE = "Discard";

    /**
     * Adds a fixed integration tag in front of each warning before it goes to the default
     * DebugManager.
     */
    protected static void logWarning(String message) {
        DebugManager.getDefault().printWarning("Crescendo: " + message);
    }

    // Builds the XML message that requests a study in Crescendo
    public static String buildRequestMessage(String userAlias, String subjectId, String requisition) throws ThirdPartyMessageException {
        // Any failure, from parser configuration through serialization, becomes a
        // ThirdPartyMessageException with the original exception as its cause.
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element rootElement = doc.createElement("Request");
            doc.appendChild(rootElement);

            // Version comes first and uses the same value that parseMessage demands on incoming
            // messages.
            XmlUtilities.appendChildElement(doc, rootElement, getXmlFileFormatVersion(), "Version");
            XmlUtilities.appendChildElement(doc, rootElement, userAlias, "UserAlias");
            XmlUtilities.appendChildElement(doc, rootElement, subjectId, "SubjectID");
            XmlUtilities.appendChildElement(doc, rootElement, requisition, "Requisition");

            return XmlUtilities.emitXml(doc, getEncoding());
        } catch (Exception e) {
            throw new ThirdPartyMessageException("Failed to generate XML", e);
        }
    }

    /**
     * Same construction as buildRequestMessage, but with an InterruptDictation root holding only
     * Version and RequestedState.
     */
    public static String buildInterruptMessage(String requestedState) throws ThirdPartyMessageException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element rootElement = doc.createElement("InterruptDictation");
            doc.appendChild(rootElement);

            XmlUtilities.appendChildElement(doc, rootElement, getXmlFileFormatVersion(), "Version");
            XmlUtilities.appendChildElement(doc, rootElement, requestedState, "RequestedState");

            return XmlUtilities.emitXml(doc, getEncoding());
        } catch (Exception e) {
            throw new ThirdPartyMessageException("Failed to generate XML", e);
        }
    }

    /**
     * Checks run in a fixed order: well-formed XML, version, root tag, user alias, subject ID,
     * requisition, result word. The first failed check throws a ThirdPartyMessageException.
     * Because the version is checked before the tag name, a wrong-version document with any root
     * tag reports the version error.
     */
    public static DictationSystemMessage parseMessage(InputStream stream) throws ThirdPartyMessageException {
        Element rootElement;
        try {
            rootElement = XmlUtilities.getRootElement(stream);
        } catch (Exception e) {
            // The parse exception is not attached, so the caller sees only this fixed text.
            throw new ThirdPartyMessageException("Message has incorrect XML format");
        }

        String expectedVersion = getXmlFileFormatVersion();
        // A missing Version element yields "", which never equals "1.0" and so fails the check
        // below.
        String version = getTextContent(rootElement, "Version");
        if (!expectedVersion.equals(version)) {
            throw new ThirdPartyMessageException(String.format(ERROR_FORMAT_STING, "processed",
                    "but received unsupported message version " + version));
        }

        if (!"Result".equals(rootElement.getTagName())) {
            throw new ThirdPartyMessageException("Message has incorrect format");
        }

        // The result is read before the identifier checks so that their error texts can name it;
        // if it is missing, the slot is filled with "".
        String state = getTextContent(rootElement, "Result");
        String userAlias = getTextContent(rootElement, "UserAlias");
        if (StringUtils.isBlank(userAlias)) {
            throw new ThirdPartyMessageException(String.format(ERROR_FORMAT_STING, state, "missing user name"));
        }

        String patientId = getTextContent(rootElement, "SubjectID");
        if (StringUtils.isBlank(patientId)) {
            throw new ThirdPartyMessageException(String.format(ERROR_FORMAT_STING, state, "missing patient ID"));
        }

        String requisition = getTextContent(rootElement, "Requisition");
        if (StringUtils.isBlank(requisition)) {
            throw new ThirdPartyMessageException(String.format(ERROR_FORMAT_STING, state, "missing accession number"));
        }

        // The requisition is passed first and SubjectID second.
        WorkflowItemId workflowItemId = new WorkflowItemId(requisition, patientId);
        // "Completed" is reported as "Dictated"; the other two accepted words pass through
        // unchanged.
        if (COMPLETED.equals(state)) {
            return new DictationSystemMessage("Dictated", workflowItemId);
        } else if (DISCARDED.equals(state)) {
            return new DictationSystemMessage("Discarded", workflowItemId);
        } else if (SUSPENDED.equals(state)) {
            return new DictationSystemMessage("Suspended", workflowItemId);
        } else {
            throw new ThirdPartyMessageException(String.format(ERROR_FORMAT_STING, "processed", "but message is unsupported"));
        }
    }

    /**
     * Shared by both builders and by parseMessage, so outgoing and accepted versions always match.
     */
    private static String getXmlFileFormatVersion() {
        return "1.0";
    }

    /**
     * Callers that turn the emitted string into bytes must use this same charset, as
     * CrescendoRequestMessageFactory does.
     */
    private static String getEncoding() {
        return "Windows-1252";
    }

    /**
     * Returns the first matching child's value, or "" when there is none, so a missing element
     * reads as blank; any later duplicates are ignored.
     */
    static String getTextContent(Element element, String childElementName) {
        ImmutableList<String> values = XmlUtilities.getChildElementValues(element, childElementName);

        if (values.isEmpty()) {
            return "";
        }
        return values.get(0);
    }
}
