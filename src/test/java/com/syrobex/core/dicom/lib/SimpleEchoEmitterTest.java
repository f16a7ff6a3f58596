/*
 * Starts a DICOM service for the AE title STORESCP, runs SimpleEchoEmitter against it as ECHOSCU,
 * and checks that the recorded info events include the id of a successful echo. Every recorder
 * made by mRecorders adds the message id of each info call to mEvents. The service and the
 * executor are shut down in finally.
 */
package com.syrobex.core.dicom.lib;

import static org.junit.Assert.assertTrue;

import com.syrobex.core.eventrecording.lib.EmitterArgument;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.lib.logging.NullEventRecorder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dcm4che2.net.Device;
import org.dcm4che2.net.NetworkApplicationEntity;
import org.dcm4che2.net.NetworkConnection;
import org.junit.Test;

/**
 * The echo job connects to a started DICOM service, echoes and releases the association.
 */
public class SimpleEchoEmitterTest {

    /**
     * The message id of the info event the test expects after a successful echo.
     */
    private static final String SUCCESSFUL_ECHO = "9d9350c8-5966-40d8-9490-3bec398bf56b";

    /**
     * Copy-on-write, because info events may be recorded on executor threads while the test thread
     * reads the list.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<String>();

    private final EventRecorderFactory mRecorders = new EventRecorderFactory() {
        @Override
        public EventRecorder newEventRecorder(Class<?> recorderClass) {
            return new NullEventRecorder() {
                @Override
                public void info(String msgId, String format, EmitterArgument... args) {
                    mEvents.add(msgId);
                }
            };
        }
    };

    @Test
    public void echoReachesTheService() throws Exception {
        ExecutorService executor = Executors.newCachedThreadPool();
        NetworkConnection connection = new NetworkConnection();
        NetworkApplicationEntity scp = new NetworkApplicationEntity();
        scp.setAETitle("STORESCP");
        // The service AE and the device share one connection object.
        scp.setNetworkConnection(connection);
        scp.addAssociationListener(new LoggerAssociationListenerImpl(mRecorders));
        Device device = new Device("storage");
        device.setNetworkConnection(connection);
        device.setNetworkApplicationEntity(scp);
        DicomServiceController service = new DicomServiceControllerImpl(device, executor, mRecorders);
        NetworkApplicationEntity scu = new NetworkApplicationEntity();
        scu.setAETitle("ECHOSCU");
        try {
            service.start();
            // The assertion follows execute directly, so the success event must be recorded by the
            // time execute returns.
            new SimpleEchoEmitter(mRecorders, new DicomConnectorControllerImpl(scu, scp), executor).execute(null);
            assertTrue(mEvents.toString(), mEvents.contains(SUCCESSFUL_ECHO));
        } finally {
            service.stop();
            executor.shutdownNow();
        }
    }
}
