package ZentaLia.Services;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UnknownUIDException;
import com.archimed.dicom.network.DimseUtil;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;

import java.io.IOException;

/**
 * Asks a PACS with C-MOVE, in the study root information model, to send studies or series to a
 * destination AE.
 */
public class MoveScu extends Scu {
    /** Study Root Query/Retrieve Information Model - MOVE. */
    private static final int STUDY_ROOT_MOVE = 4115;

    public MoveScu(DicomConnectionParameters connectionParameters) {
        super(connectionParameters);
    }

    /**
     * Sends the move request and follows its progress to the end. True when the PACS reports
     * success (or completion with warnings); otherwise getErrorDetails tells why.
     */
    public boolean moveStudies(DicomObject identifier, String destinationAe) {
        try {
            if (!associate(STUDY_ROOT_MOVE)) {
                return false;
            }
            DicomObject request = DimseUtil.createMoveRequest(Integer.valueOf(mMessageId++),
                    Integer.valueOf(STUDY_ROOT_MOVE), Integer.valueOf(0), destinationAe);
            mAssociation.sendInPresentationContext(mPresentationContextId, request, identifier);
            int status;
            while (true) {
                DicomObject response = mAssociation.receiveCommand();
                status = response.getI(9);
                int completed = response.getI(19);
                if (completed != Integer.MAX_VALUE) {
                    mSubOperationCounter = completed;
                }
                mAssociation.receiveDataSet();
                if (status != PENDING_SUB_OPERATIONS.intValue() && status != PENDING_SUB_OPERATIONS_WITH_WARNING.intValue()) {
                    break;
                }
            }
            release();
            if (status == SUCCESS.intValue() || status == SUB_OPERATIONS_COMPLETE_WITH_FAIL.intValue() && mSubOperationCounter > 0) {
                return true;
            }
            mErrorDetails = "C-MOVE to " + destinationAe + " failed: " + FindScu.describeStatus(status);
            return false;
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

    private boolean fail(Exception e) {
        mErrorDetails = "C-MOVE from " + mHost + ":" + mPort + " failed: " + e.getMessage();
        mDebug.printError(mErrorDetails);
        close();
        return false;
    }
}
