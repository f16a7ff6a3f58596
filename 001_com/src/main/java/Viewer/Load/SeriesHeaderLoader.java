/*
 * Fetches the DICOM header objects of one series from a Wavelet host through a proxy client, and
 * offers a pass-through to DicomObjectLoader for a single parsed header. The list path builds
 * connection parameters from the session and connects. If the proxy type changed during
 * connection, it saves the parameters back to the session. It then runs one DICOM association and
 * closes both clients whether or not the load succeeded.
 */
package Viewer.Load;

import MelvaVo.PacsSeriesLocation;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.j2cprotocol.DisconnectMessage;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.waveletclient.AbstractWaveletClient;
import com.syrobex.lib.waveletclient.ProxyClient;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.lib.waveletclient.WaveletDicomClient;
import com.syrobex.tools.lib.datasupplier.DataSupplierListProducer;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.io.IOException;
import java.util.List;

public class SeriesHeaderLoader {

    public static List loadSeriesHeaders(ViewerSession session, PacsSeriesLocation seriesRef, String studyUid,
            DataSupplierListProducer headersProducer) throws J2cProtocolException {
        long startTime = System.currentTimeMillis();
        // Parameters are built per host name, so the session's settings for this series' host
        // decide how the connection is made.
        WaveletConnectionParameters params = session.createWaveletParameters(seriesRef.getHostName());

        ProxyClient waveletClient = null;
        WaveletDicomClient dicomClient = null;
        List headers;
        try {
            waveletClient = new ProxyClient(params);
            waveletClient.connect();
            // The client may have switched proxy type while connecting, so its current parameters
            // are read back instead of reusing params.
            WaveletConnectionParameters newParams = waveletClient.getConnectionParameters();
            if (newParams.proxyTypeModified()) {
                //Connection type was changed - update connection parameters
                session.registerWaveletParameters(newParams);
            }

            dicomClient = new WaveletDicomClient(waveletClient, seriesRef.getSeriesInstanceUid(), studyUid, headersProducer);
            dicomClient.setDebug(AbstractWaveletClient.createIdentifiedDebug("WaveletSeriesHeaderLoader"));
            // Runs the association; the object list is read only after this call returns.
            dicomClient.serviceAssociation();

            headers = dicomClient.getDicomObjectList();

            // A null list is turned into a protocol exception rather than returned to the caller.
            if (headers == null) {
                throw new J2cProtocolException("Failed to read DICOM objects");
            }
            Log.trace(">> Loaded DICOM series header info through WaveletDicomClient: Received " +
                              headers.size() + " DICOM objects. Took: " + (System.currentTimeMillis() - startTime) +
                              " ms for " + seriesRef + " from " + newParams);
            DisconnectMessage disconnectMessage = dicomClient.getDisconnectMessage();
            if (disconnectMessage != null) {
                // A nonzero disconnect status fails the load even though headers were received,
                // and the disconnect description becomes the exception message.
                if (disconnectMessage.getStatus() != 0) {
                    throw new J2cProtocolException(disconnectMessage.getDescription());
                }
            }
        } finally {
            // Either client may still be null here if construction or connection threw before it
            // was assigned.
            if (waveletClient != null) {
                waveletClient.close();
            }
            if (dicomClient != null) {
                dicomClient.close();
            }
        }
        return headers;
    }

    /** Same as {@link DicomObjectLoader#loadSeriesHeader(ViewerSession, AbstractSeries, DicomObjectSupplierListProducer)}. */
    public static DicomSeriesHeader loadSeriesHeader(ViewerSession session, AbstractSeries location,
            DicomObjectSupplierListProducer transformer) throws DicomException, IOException {
        return DicomObjectLoader.loadSeriesHeader(session, location, transformer);
    }

}
