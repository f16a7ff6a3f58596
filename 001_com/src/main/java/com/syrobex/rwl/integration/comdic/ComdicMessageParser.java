/*
 * Reads a reply from the Comdic dictation system and turns it into a DictationSystemMessage. parse
 * requires a FinishedReport root and maps RealDictationStatus to a result word, but only when
 * InterruptState is blank. It then demands a non-blank accession number and patient ID, and these
 * become the WorkflowItemId. Missing child tags read as empty through getTextContent.
 */
package com.syrobex.rwl.integration.comdic;

import static XmlUtilities.XmlUtilities.getChildElementValues;
import static XmlUtilities.XmlUtilities.getRootElement;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.ThirdPartyMessageException;
import com.syrobex.rwl.integration.fileBased.DictationSystemMessage;

import java.io.InputStream;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;

public class ComdicMessageParser {

    /**
     * Returned for absent tags and used as the starting result.
     */
    private static final String EMPTY_STRING = "";
    private static final String RESPONSE_STATUS = "InterruptState";
    private static final String PATIENT_ID = "PatientID";
    private static final String ACCESSION_NBR = "AccessionNbr";
    private static final String FINISHED_REPORT = "FinishedReport";
    private static final String REAL_DICTATION_STATUS = "RealDictationStatus";

    /**
     * Match the state literals that ComdicMessageFactory exposes.
     */
    private static final String RESULT_DICTATED = "Close";
    private static final String RESULT_SUSPENDED = "Suspend";
    private static final String RESULT_DISCARDED = "Delete";

    public static DictationSystemMessage parse(InputStream inputStream) throws ThirdPartyMessageException {
        Element rootElement;
        try {
            rootElement = getRootElement(inputStream);
        }
        catch (Exception e) {
            // Any failure reading the root element becomes this message; the underlying exception
            // is not attached.
            throw new ThirdPartyMessageException("Received message with bad XML format.");
        }

        // Case-sensitive exact match on the root tag.
        if (!rootElement.getTagName().equals(FINISHED_REPORT)) {
            throw new ThirdPartyMessageException("Received message must contain FinishedReport field.");
        }

        String realDictationState = getTextContent(rootElement, REAL_DICTATION_STATUS);
        String newState = getTextContent(rootElement, RESPONSE_STATUS);

        String result = EMPTY_STRING;
        // With a blank InterruptState, the real status maps Close/Delete/Suspend to
        // Dictated/Discarded/Suspended, e.g. "Suspend" gives "Suspended"; any other value, or a
        // missing one, keeps the result empty. With a non-blank InterruptState the result stays
        // empty whatever RealDictationStatus holds.
        if (StringUtils.isBlank(newState)) {
            if (realDictationState.equals(RESULT_DICTATED)) {
                result = "Dictated";
            }
            else if (realDictationState.equals(RESULT_DISCARDED)) {
                result = "Discarded";
            }
            else if (realDictationState.equals(RESULT_SUSPENDED)) {
                result = "Suspended";
            }
        }
        else {
            if (realDictationState.equals(newState)) {

            }
        }
        DebugUtilities.printTrace(MessageFormat.format("Asked for {0} received {1} from Comdic", newState,
                realDictationState));

        // The identity checks run after the state mapping, so an unrecognized status never throws
        // but a blank accession number or patient ID does.
        String accessionNumber = getTextContent(rootElement, ACCESSION_NBR);
        if (StringUtils.isBlank(accessionNumber)) {
            throw new ThirdPartyMessageException("Received message with missing accession number.");
        }

        String patientId = getTextContent(rootElement, PATIENT_ID);
        if (StringUtils.isBlank(patientId)) {
            throw new ThirdPartyMessageException("Received message with missing patient ID.");
        }

        WorkflowItemId orderId = new WorkflowItemId(accessionNumber, patientId);

        return new DictationSystemMessage(result, orderId);
    }

    /**
     * Same charset name as ComdicMessageFactory.getEncoding.
     */
    static String getEncoding() {
        return "Windows-1252";
    }

    /**
     * Returns only the first matching child's value, so duplicates are ignored and a missing tag
     * gives an empty string.
     */
    static String getTextContent(Element rootElement, String tag) {
        ImmutableList<String> values = getChildElementValues(rootElement, tag);
        if (values.isEmpty()) {
            return EMPTY_STRING;
        }
        return values.get(0);
    }

}
