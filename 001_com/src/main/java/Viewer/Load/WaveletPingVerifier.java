/*
 * Checks whether a host can be reached by pinging it directly, with no proxy, using a Wavelet ping
 * tool built with a fixed timeout. shouldLoad returns true only when the ping completes without
 * throwing; every failure is traced and reported as false.
 */
package Viewer.Load;

import com.syrobex.lib.j2cprotocol.J2cProtocolConnectException;
import com.syrobex.lib.j2cprotocol.J2cProtocolTimeoutException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.WaveletPingTool;

class WaveletPingVerifier implements ImageLoadPolicy {

    private final WaveletPingTool pingTool;

    WaveletPingVerifier(int timeout) {
        // The timeout is fixed for this verifier and handed to the ping tool once, at
        // construction.
        pingTool = new WaveletPingTool(timeout, DebugManager.getDefault());
    }

    @Override
    public boolean shouldLoad(String hostName, int port, boolean useTls) {
        // Direct connection parameters with fixed identifying strings and zero numeric settings;
        // only the destination host, port and TLS flag vary between calls.
        WaveletConnectionParameters wcp = new WaveletConnectionParameters(
            "WaveletPingConnectionVerifier", useTls, "", 0, 0, ProxyType.NO_PROXY,
            "WaveletPingConnectionVerifier", "bogus");
        wcp.setDestinationHost(hostName);
        wcp.setDestinationPort(port);

        // Stays false unless ping returns normally, so any exception leads to a false answer.
        boolean success = false;
        try {
            pingTool.ping(wcp);
            success = true;
            DebugManager.getDefault().printTrace("Wavelet ping direct to host " + hostName + ", port " + port + " succeeded.");
        } catch (J2cProtocolTimeoutException jptex) {
            DebugManager.getDefault().printTrace("Wavelet ping direct to host " + hostName + ", port " + port + " failed with exception: " + jptex.toString());
        }  catch (J2cProtocolConnectException j2cPex) {
            DebugManager.getDefault().printTrace(j2cPex.toString());
        } catch (Exception ex) {
            DebugManager.getDefault().printTrace("Wavelet ping direct to host " + hostName + ", port " + port + " failed with exception: " + ex.toString());
        }
        return success;
    }
}
