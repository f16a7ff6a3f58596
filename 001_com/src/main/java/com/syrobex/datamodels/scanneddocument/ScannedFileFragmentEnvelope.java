/*
 * Wraps one element of the converted file stream. An element may carry a fragment, a
 * ServiceException or neither, and the finished flag marks the last one. hasException lets a
 * reader test for a failure before taking the fragment.
 */
package com.syrobex.datamodels.scanneddocument;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * An element of the converted file stream: a fragment, a conversion failure, or neither; the last
 * envelope is marked finished.
 */
public class ScannedFileFragmentEnvelope {
    private ScannedFileFragment mFragment;
    /**
     * A non-null value means this element reports a failure; hasException tests just this.
     */
    private ServiceException mException;
    /**
     * Defaults to false, as does the no-argument constructor.
     */
    private boolean mFinished;

    public ScannedFileFragmentEnvelope() {
    }

    /**
     * Nothing stops a fragment and an exception from both being set; the constructor stores what
     * it is given.
     */
    public ScannedFileFragmentEnvelope(ScannedFileFragment fragment, ServiceException exception, boolean finished) {
        mFragment = fragment;
        mException = exception;
        mFinished = finished;
    }

    public ScannedFileFragment getFragment() {
        return mFragment;
    }

    public boolean hasException() {
        return mException != null;
    }

    public ServiceException getException() {
        return mException;
    }

    public boolean isFinished() {
        return mFinished;
    }

    /**
     * A null fragment prints as "null", so an empty final element reads
     * "ScannedFileFragmentEnvelope[null, finished]".
     */
    public String toString() {
        return "ScannedFileFragmentEnvelope[" + mFragment + (hasException() ? ", " + mException : "")
                + (mFinished ? ", finished" : "") + "]";
    }
}
