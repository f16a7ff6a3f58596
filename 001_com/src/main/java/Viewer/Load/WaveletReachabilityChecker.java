/*
 * Answers whether a host and port accept a Wavelet socket connection. A returned socket means
 * reachable and any exception means unreachable. Any socket that was opened is closed before the
 * answer is returned.
 */
package Viewer.Load;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.WaveletSocket;

import java.io.IOException;
import java.net.Socket;

/**
 * Checks whether a host:port can be reached with a Wavelet socket.
 */
final class WaveletReachabilityChecker implements ImageLoadPolicy {
    @Override
    public boolean shouldLoad(String hostNameForLoad, int port, boolean isSecure) {
        boolean reachable;
        Socket socket = null;

        try {
            DebugManager.getDefault().printTrace("Try to reach Wavelet proxy host[" + hostNameForLoad + ":" + port + "]");
            // The isSecure argument is not passed on; the socket is always requested with false.
            socket = WaveletSocket.getSocket(false, hostNameForLoad, port, 10000);
            DebugManager.getDefault().printTrace("Host[" + hostNameForLoad + ":" + port + "] is reachable");
            reachable = true;
        } catch (Exception ex) {
            DebugManager.getDefault().printTrace("Host[" + hostNameForLoad + ":" + port + "] is unreachable");
            reachable = false;
        } finally {
            //Close the socket regardless of what happens.
            if (socket != null) {
                try {
                    // A failure to close is ignored, so it cannot turn a reachable result into an
                    // exception.
                    socket.close();
                } catch (IOException e) {
                    //Ignore.
                }
            }
        }
        return reachable;
    }
}
