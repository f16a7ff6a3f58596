/*
 * Starts and stops listening on an injected dcm4che Device, using an injected executor to run its
 * network handling. start turns an IOException into a DicomException naming the device and records
 * the device's network connections only once listening has begun; stop delegates directly to the
 * device.
 */
package com.syrobex.core.dicom.lib;

import com.google.inject.Inject;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;

import org.dcm4che2.net.Device;

/**
 * Default implementation for a {@link DicomServiceController}.
 *
 */
public class DicomServiceControllerImpl implements DicomServiceController {

    private final Device mDevice;
    private final Executor mExecutor;
    private final EventRecorder mRecorder;

    @Inject
    DicomServiceControllerImpl(@ServiceController Device device,
                               @ServiceController Executor executor,
                               EventRecorderFactory recorderFactory) {
        mDevice = device;
        mExecutor = executor;
        mRecorder = recorderFactory.newEventRecorder(getClass());
    }

    /** {@inheritDoc} */
    @Override
    public void start()
        throws DicomException {
        try {
            // Listening fails fast here, so the info event below is recorded only for a device
            // that actually started.
            mDevice.startListening(mExecutor);
        } catch (IOException e) {
            throw new DicomException("Unable to start device '" + mDevice.getDeviceName() + "'", e);
        }
        // The device returns its network connections as an array; Arrays.asList passes them to the
        // recorder as a list.
        mRecorder.info("a4d5f745-c706-4e87-a8ce-2ff3a60430ee",
                       "Started listening using network connections {1}",
                       mRecorder.newArgument("Network Connections", Arrays.asList(mDevice.getNetworkConnection())));
    }

    /** {@inheritDoc} */
    @Override
    public void stop() {
        mDevice.stopListening();
    }

}
