package com.syrobex.viewer.dicomscp;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listen for DICOM and creates a thread to handle the service/client on the connection
 */
public class DicomListeningThread extends Thread {

    private int mPort;
    private volatile DicomScpServerStatus mStatus;

    /**
     * @param port the port to open and listen for connections on
     */
    public DicomListeningThread(int port) {
        super("DicomListeningThread");
        mPort = port;
        mStatus = DicomScpServerStatus.ABOUT_TO_START;
    }

    /**
     * Wait for connection on the specified port and create a new DicomServiceThread to handle it
     */
    @Override
    public void run() {
        Debug debug = DebugManager.getDefault();
        ServerSocket welcomeSocket = null;
        try {
            debug.printTrace("Opening server socket on port " + mPort);
            welcomeSocket = new ServerSocket(mPort);
            // Receive buffer of 128KB is set before accept so accepted sockets inherit it.
            welcomeSocket.setReceiveBufferSize(16 * 8 * 1024);
            debug.printTrace("Listening for incoming connections");
            mStatus = DicomScpServerStatus.RUNNING;
        } catch (Throwable e) {
            mStatus = DicomScpServerStatus.ERROR;
            DicomScp.notifyMajorOnlyOnce("Error creating ServerSocket bound on port " + mPort,
                    e, "DICOM_SCP_3");
            return;
        }
        // Loops forever; a failure on one connection is reported and listening continues.
        while (true) {
            try {
                // The debug log is rotated before each accept.
                debug = DicomScp.rotateGlobalDebug();
                Socket clientSocket = welcomeSocket.accept();
                InetAddress clientAddress = clientSocket.getInetAddress();
                debug.printTrace("Received connection from: " + clientAddress.getHostName() + "/"
                        + clientAddress.getHostAddress());
                (new DicomServiceThread(clientSocket)).start();
            } catch (Throwable e) {
                DicomScp.notifyMajorOnlyOnce("Error handling new connection on port " + mPort, e, "DICOM_SCP_3");
            }
        }
    }

    public DicomScpServerStatus getStatus() {
        return mStatus;
    }

}
