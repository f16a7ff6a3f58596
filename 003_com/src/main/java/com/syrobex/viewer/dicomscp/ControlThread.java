/*
 * Serves a line-based control protocol on a loopback-only TCP socket, starting one handler thread
 * per accepted client. The accept loop in run passes each socket to a ConnectionHandler, which
 * reads a single request through DicomServiceMessageProcessor, prints the response if there is
 * one, and closes the streams. If the server socket cannot be opened, or accept fails, the failure
 * is reported once through DicomScp.notifyMajorOnlyOnce and the thread ends.
 */
package com.syrobex.viewer.dicomscp;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.control.ControlProtocolResponseMessage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * This class is a Thread in the JVM that will establish a TCP/IP socket and listen for requests for service control via
 * a simple text protocol.
 */
public class ControlThread extends Thread {

    public final int mServerPort;

    /**
     * Creates new control thread.
     *
     * @param serverPort
     *            Server port to listen on.
     */
    public ControlThread(int serverPort) {
        super("ControlThread");
        mServerPort = serverPort;
    }

    @Override
    public void run() {
        DebugManager.getDefault().printTrace("Start service control on port: " + mServerPort);

        try {
            // Only accept local connections...
            InetAddress addr = InetAddress.getByName("127.0.0.1");
            ServerSocket server = new ServerSocket(mServerPort, -1, addr);
            Socket client = null;
            // The loop has no normal exit, so an IOException from accept also lands in the catch
            // below and stops the listener.
            while (true) {
                client = server.accept();
                DebugManager.getDefault().printTrace("Accept new client.");
                new ConnectionHandler(client).start();
            }
        } catch (IOException e) {
            DicomScp.notifyMajorOnlyOnce("Unable to create socket on port " + mServerPort, e, "DICOM_SCP_4");
        }
    }

    private static class ConnectionHandler extends Thread {

        private Socket mSocket = null;

        public ConnectionHandler(Socket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            BufferedReader in = null;
            PrintWriter out = null;
            ControlProtocolResponseMessage response = null;
            try {
                in = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
                // Autoflush is on, so each println reaches the client at once.
                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream())), true);
                // A null result means the client closed the connection before sending any line, so
                // nothing is written back.
                response = new DicomServiceMessageProcessor().processNewMessage(in, out);
                // Only send the response if one has been created
                if (response != null)
                    response.printMessage(out);
                DebugManager.getDefault().printTrace("Closing connection to client " + response);
            } catch (IOException e) {
                DebugManager.getDefault().printException("Error reading command", e);
            } finally {
                try {
                    // Close errors are ignored because the exchange is already finished.
                    if (in != null)
                        in.close();
                } catch (IOException e) {
                    // Ignore this
                }
                if (out != null)
                    out.close();
            }

        }
    }

    /**
     * Standalone entry point that listens on port 5036.
     */
    public static void main(String[] args) {
        (new ControlThread(5036)).start();
    }
}
