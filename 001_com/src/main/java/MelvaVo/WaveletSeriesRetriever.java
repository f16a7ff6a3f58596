/*
 * Fetches one series' DICOM objects from a wavelet server. It opens a proxy connection, lets a
 * DICOM client serve an association for the series location, checks the returned object list,
 * converts it with DicomObjectSuppliers and copies it into an immutable list. The client and then
 * the proxy are closed whatever the outcome.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.DicomObjectSuppliers;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.PrefixLog;
import com.syrobex.lib.waveletclient.ProxyClient;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.WaveletDicomClient;

import java.util.List;

/**
 * Connects to a wavelet server and retrieves the DICOM SOP instances of an image series.
 */
public class WaveletSeriesRetriever {
    private final WaveletConnectionParameters connectionParameters;
    
    public WaveletSeriesRetriever(WaveletConnectionParameters connectionParameters) {
        this.connectionParameters = connectionParameters;
    }

    /**
     * Retrieves the DICOM series (list of DICOM SOP instances) at the given series location.
     * 
     * @return list of DICOM SOP instances
     * 
     * @throws Exception if unexpected event prevents the retrieval of the requested series.
     */
    public ImmutableList retrieveSeries(String seriesLocation) throws Exception {
        ProxyClient proxy = null;
        WaveletDicomClient dicomClient = null;
        
		try {
		    // Every debug line is prefixed with the series location and a colon.
		    PrefixLog debug = new PrefixLog(DebugManager.getDefault(), seriesLocation + ":");
		    debug.debug("Making wavelet connection: " + connectionParameters);
			proxy = new ProxyClient(connectionParameters);
			proxy.connect();
            
            dicomClient = new WaveletDicomClient(proxy, seriesLocation, DicomObjectSupplierListProducerFactory.create());
			dicomClient.setDebug(debug);
			dicomClient.serviceAssociation();
			List sops = dicomClient.getDicomObjectList();
			
			// A null list is turned into an exception whose message names the destination host.
			if (sops == null) {
			    throw new Exception(String.format("Error retrieving DICOM SOP instances for series " +
					"location [%s]. Obtained null DICOM SOP instance list.",
					connectionParameters.getDestinationHost()));
			}
            
			// A disconnect message with a nonzero status fails the call even when objects were
			// received.
			checkDisconnect(dicomClient);
			
			return ImmutableList.copyOf(DicomObjectSuppliers.transform(sops));
		} catch (J2cProtocolException err) {
			throw new Exception(String.format(
					"Error retrieving DICOM SOP instances for series" +
					" location [%s]", connectionParameters.getDestinationHost()));
		} finally {
			// The null checks cover failures that happen before either object was constructed.
			if (dicomClient != null) {
				dicomClient.close();
			}
			if (proxy != null) {
				proxy.close();
			}
		}
    }

	private static void checkDisconnect(final WaveletDicomClient client)
			throws Exception {
		final DisconnectMessage dmsg = client.getDisconnectMessage();
		// A missing disconnect message or a status of 0 counts as success; otherwise the message's
		// description becomes the exception text.
		if (dmsg != null) {
			if (dmsg.getStatus() != 0) {
				throw new Exception(dmsg.getDescription());
			}
		}
	}
}
