/*
 * Background check started by PopupVisibilityListener. It asks DicomServiceClient whether the
 * DICOM service is running and returns the answer boxed as a Boolean.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.viewer.dicomscp.DicomServiceClient;

import java.util.concurrent.Callable;

class ScpAvailabilityCallable
        implements
            Callable
{
    final PopupVisibilityListener listener;

    ScpAvailabilityCallable(PopupVisibilityListener listener)
    {
        this.listener = listener;
    }

    public Object call() throws Exception
    {
        return new Boolean(DicomServiceClient.isRunning());
    }
}
