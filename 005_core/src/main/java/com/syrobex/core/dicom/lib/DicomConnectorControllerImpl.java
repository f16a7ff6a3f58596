/*
 * Opens DICOM associations from one injected local application entity to one injected remote
 * entity, and releases them again. open connects using the executor the caller passes in and turns
 * any failure into a DicomException naming the remote AE title; close releases the association it
 * is given.
 */
package com.syrobex.core.dicom.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;

import java.util.concurrent.Executor;

import org.dcm4che2.net.Association;
import org.dcm4che2.net.NetworkApplicationEntity;

/**
 * Default implementation of the {@link DicomConnectorController}.
 *
 */
public class DicomConnectorControllerImpl implements DicomConnectorController {

    private final NetworkApplicationEntity mLocalAe;
    private final NetworkApplicationEntity mRemoteAe;

    @Inject
    DicomConnectorControllerImpl(@Local NetworkApplicationEntity localAe,
                                 @Remote NetworkApplicationEntity remoteAe) {
        mLocalAe = Preconditions.checkNotNull(localAe);
        mRemoteAe = Preconditions.checkNotNull(remoteAe);
    }

    /** {@inheritDoc} */
    @Override
    public Association open(Executor executor)
        throws DicomException {
        try {
            return mLocalAe.connect(mRemoteAe, executor);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before converting to DicomException, so callers further
            // up can still see the interrupt; the InterruptedException itself is not chained as
            // the cause.
            Thread.currentThread().interrupt();
            throw new DicomException("Interrupted while waiting to connect to remote AE '"
                    + mRemoteAe.getAETitle()
                    + "'");
        } catch (Exception e) {
            // Any other failure from connect is wrapped, keeping the original exception as its
            // cause.
            throw new DicomException("Unable to connect to remote AE '" + mRemoteAe.getAETitle() + "'", e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void close(Association association) {
        try {
            association.release(false);
        } catch (InterruptedException e) {
            // An interrupt during release only restores the flag; close returns without throwing.
            Thread.currentThread().interrupt();
        }
    }

}
