/*
 * Runs DicomEchoCallable against a storescp process started on a free local port. While the
 * process runs, call must return null; after the process is destroyed and reaped, call must return
 * the connect-failure message for that port. The 30 s timeout also bounds the port wait, which has
 * no limit of its own.
 */
package Viewer.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** The DICOM preferences' connection test (C-ECHO) against DCMTK's storescp, running and stopped. */
public class DicomEchoCallableTest {
    @Test(timeout = 30000)
    public void echoSucceedsWhileThePeerRunsAndFailsOnceItStops() throws Exception {
        int port;
        // Binding port 0 yields a free port, which is released when the try block closes so
        // storescp can bind it.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        DicomConnectionParameters peer = new DicomConnectionParameters("127.0.0.1", port, "PEER", "VIEWER");
        // Needs storescp on the PATH; its output goes to the test's own streams.
        Process storescp = new ProcessBuilder("storescp", "-aet", "PEER", String.valueOf(port)).inheritIO().start();
        try {
            waitForPort(port);
            // A null result means the echo succeeded.
            assertNull(new DicomEchoCallable(peer).call());
        } finally {
            // waitFor after destroy ensures the process has exited before the second echo.
            storescp.destroy();
            storescp.waitFor();
        }
        // The message must match exactly, including the address, port and final full stop.
        assertEquals("Could not connect to: 127.0.0.1:" + port + ".", new DicomEchoCallable(peer).call());
    }

    /**
     * Polls every 20 ms until a connection to the port is accepted.
     */
    private static void waitForPort(int port) throws InterruptedException {
        while (true) {
            try {
                new Socket("127.0.0.1", port).close();
                return;
            } catch (IOException notYetListening) {
                Thread.sleep(20);
            }
        }
    }
}
