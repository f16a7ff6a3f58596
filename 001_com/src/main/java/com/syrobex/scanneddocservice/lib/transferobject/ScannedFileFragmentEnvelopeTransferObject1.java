/*
 * Converts a ScannedFileFragmentEnvelope to a transfer object and back, moving its fragment,
 * ServiceException and finished flag unchanged in both directions.
 */
package com.syrobex.scanneddocservice.lib.transferobject;

import com.syrobex.datamodels.scanneddocument.ScannedFileFragment;
import com.syrobex.datamodels.scanneddocument.ScannedFileFragmentEnvelope;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Carries a ScannedFileFragmentEnvelope across the wire.
 */
public class ScannedFileFragmentEnvelopeTransferObject1 {

    private ScannedFileFragment mFragment;
    /**
     * Typed as ServiceException, so a subclass the protocol registers, such as the conversion
     * failure, can be held here.
     */
    private ServiceException mException;
    /**
     * Primitive, so the no-argument constructor leaves it false until a value is set.
     */
    private boolean mFinished;

    public ScannedFileFragmentEnvelopeTransferObject1() {
    }

    public ScannedFileFragmentEnvelopeTransferObject1(ScannedFileFragmentEnvelope scannedFileFragmentEnvelope) {
        mFragment = scannedFileFragmentEnvelope.getFragment();
        mException = scannedFileFragmentEnvelope.getException();
        mFinished = scannedFileFragmentEnvelope.isFinished();
    }

    public ScannedFileFragmentEnvelope readResolve() {
        return new ScannedFileFragmentEnvelope(mFragment, mException, mFinished);
    }
}
