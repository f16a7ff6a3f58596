/*
 * Runs a study-root C-FIND query against a PACS and returns the matching data sets. It uses the
 * association, message counter, error text and debug log kept by the Scu superclass. findPatients
 * associates and sends the request with the search object as identifier. It then reads responses
 * until a status that is not pending arrives, and releases the association on a normal end.
 * Exceptions go through fail, which closes the association instead. describeStatus is
 * package-visible so that MoveScu words its statuses the same way.
 */
package ZentaLia.Services;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UnknownUIDException;
import com.archimed.dicom.network.DimseUtil;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries a PACS with C-FIND in the study root information model.
 */
public class FindScu extends Scu {
    /** Study Root Query/Retrieve Information Model - FIND. */
    private static final int STUDY_ROOT_FIND = 4114;

    public FindScu(DicomConnectionParameters connectionParameters) {
        super(connectionParameters);
    }

    /**
     * Sends the search object as the identifier and collects the matches the PACS returns, at
     * most maxResults of them when it is positive (the rest of the query is then cancelled).
     * Answers null when the query fails; getErrorDetails tells why.
     */
    public List findPatients(DicomObject searchObject, int maxResults) {
        // An empty list means the query succeeded with no matches, while null means it failed.
        List results = new ArrayList();
        try {
            // When no association is made, the method returns null before any request is sent.
            if (!associate(STUDY_ROOT_FIND)) {
                return null;
            }
            // The post-increment gives this query the current id and leaves the next one for later
            // queries. The id is kept because the cancel request must name the same message.
            int messageId = mMessageId++;
            DicomObject request = DimseUtil.createFindRequest(Integer.valueOf(messageId),
                    Integer.valueOf(STUDY_ROOT_FIND), Integer.valueOf(0));
            mAssociation.sendInPresentationContext(mPresentationContextId, request, searchObject);
            boolean cancelled = false;
            // Each pending response, plain or with warning, is followed by one data set. Any other
            // status ends the loop.
            while (true) {
                DicomObject response = mAssociation.receiveCommand();
                int status = response.getI(9);
                if (status != PENDING_SUB_OPERATIONS.intValue() && status != PENDING_SUB_OPERATIONS_WITH_WARNING.intValue()) {
                    // Success and cancel both end normally, so a query cut short at maxResults
                    // still returns its list. Any other status discards the matches already
                    // gathered and returns null.
                    if (status != SUCCESS.intValue() && status != CANCEL_REQUEST.intValue()) {
                        mErrorDetails = describeStatus(status);
                        mDebug.printError("C-FIND failed: " + mErrorDetails);
                        results = null;
                    }
                    break;
                }
                DicomObject match = mAssociation.receiveDataSet();
                // Matches that arrive after the cap are still read, to stay in step with the PACS,
                // but are dropped. With maxResults 2, a third pending data set is received and not
                // added.
                if (match != null && (maxResults <= 0 || results.size() < maxResults)) {
                    results.add(match);
                }
                // The cancelled flag keeps the cancel request to a single send while the PACS
                // finishes.
                if (maxResults > 0 && results.size() >= maxResults && !cancelled) {
                    mAssociation.sendInPresentationContext(mPresentationContextId,
                            DimseUtil.createCancelRequest(Integer.valueOf(messageId)), null);
                    cancelled = true;
                }
            }
            release();
            return results;
        } catch (IOException e) {
            return fail(e);
        } catch (IllegalValueException e) {
            return fail(e);
        } catch (UnknownUIDException e) {
            return fail(e);
        } catch (DicomException e) {
            return fail(e);
        }
    }

    /**
     * Failures from exceptions end the same way as a bad status: the error details are recorded
     * and logged, the association is closed rather than released, and null is returned.
     */
    private List fail(Exception e) {
        mErrorDetails = "C-FIND to " + mHost + ":" + mPort + " failed: " + e.getMessage();
        mDebug.printError(mErrorDetails);
        close();
        return null;
    }

    /**
     * toHexString gives lowercase hex with no padding, so status 255 with no table entry yields
     * "status 0xff". When the table has an entry, its text follows in parentheses.
     */
    static String describeStatus(int status) {
        Object text = mStatusCodes.get(Integer.valueOf(status));
        return "status 0x" + Integer.toHexString(status) + (text == null ? "" : " (" + text + ")");
    }
}
