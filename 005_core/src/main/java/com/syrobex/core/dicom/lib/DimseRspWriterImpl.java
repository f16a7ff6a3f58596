/*
 * Sends the DIMSE response for one request on one association and presentation context, either as
 * success status 0 or as processing failure 272 with a caller message. A failed write aborts the
 * association and records an error with the association and request. writeSuccess then rethrows
 * the IOException, whereas writeProcessingFailure swallows it.
 */
package com.syrobex.core.dicom.lib;

import com.google.common.base.Preconditions;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.PacsDomain;

import java.io.IOException;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.CommandUtils;
import org.dcm4che2.net.DicomServiceException;

/**
 * The default implementation for {@link DimseRspWriter}.
 *
 * If DCM4CHE writeDimseRSP throws an IOException, the association is aborted and the failure is
 * recorded; {@link #writeSuccess()} then propagates the IOException.
 *
 */
public class DimseRspWriterImpl implements DimseRspWriter {

    private final EventRecorder mEventRecorder;
    private final Association mAssociation;
    /**
     * Identifies the presentation context the response is written on; it is stored without any
     * range check.
     */
    private final int mPresentationContextId;
    private final DicomObject mRequest;

    @AssistedInject
    DimseRspWriterImpl(@Assisted Association association,
                       @Assisted int presentationContextId,
                       @Assisted DicomObject request,
                       EventRecorderFactory factory) {
        // The association and request are checked for null; nothing else is validated at
        // construction.
        mEventRecorder = factory.newEventRecorder(getClass());
        mAssociation = Preconditions.checkNotNull(association);
        mPresentationContextId = presentationContextId;
        mRequest = Preconditions.checkNotNull(request);
    }

    /** {@inheritDoc} */
    @Override
    public void writeSuccess()
        throws IOException {
        // CommandUtils.mkRSP builds the response command from the stored request with the given
        // status.
        try {
            // Status 0: success
            mAssociation
                    .writeDimseRSP(mPresentationContextId, CommandUtils.mkRSP(mRequest, 0));
        } catch (IOException e) {
            // The association is aborted before the event is recorded and the exception rethrown,
            // so it is not reused after a failed response.
            mAssociation.abort();
            mEventRecorder.error("a3e749a4-82cb-4fe2-874f-e2bb7f04ebb2",
                                 e,
                                 "Unable to send successful reply on association {1} for request {2}",
                                 mEventRecorder.newArgument(PacsDomain.association, mAssociation),
                                 mEventRecorder.newArgument(PacsDomain.dicomCommand, mRequest));
            throw e;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void writeProcessingFailure(String message) {
        // Status 272 (0x0110): processing failure
        DicomServiceException exception = new DicomServiceException(mRequest,
                                                                    272,
                                                                    message);
        // The command and dataset both come from the DicomServiceException built from the request,
        // status 272 and the caller's message.
        try {
            mAssociation.writeDimseRSP(mPresentationContextId, exception.getCommand(), exception
                    .getDataset());
        } catch (IOException e) {
            // Unlike writeSuccess, the IOException is not rethrown here; the caller only sees that
            // the association was aborted.
            mAssociation.abort();
            mEventRecorder.error("09080994-c92a-461b-812b-0fd26305772d",
                                 e,
                                 "Unable to send error {1} on association {2} for request {3}",
                                 mEventRecorder.newArgument("error", message),
                                 mEventRecorder.newArgument(PacsDomain.association, mAssociation),
                                 mEventRecorder.newArgument(PacsDomain.dicomCommand, mRequest));
        }
    }

}
