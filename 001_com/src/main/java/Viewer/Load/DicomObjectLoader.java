/*
 * Produces lists of DICOM object suppliers for a series and picks the source by location type:
 * files on disk, a stored data model, a series still being transferred, a PACS header query, or
 * none for internal sources. getSuppliers first reuses a header the Series2 already holds;
 * otherwise getSuppliersFor dispatches on the location. awaitSuppliers polls a transfer started by
 * DicomSeriesLoader.loadSeries and re-enters getSuppliersFor once images exist. Results from the
 * file and PACS paths may be stored in the long-term image cache. executeLoad runs the same
 * collection over many locations in the background.
 */
package Viewer.Load;

import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.PacsSeriesLocation;
import MelvaVo.Series2;
import MelvaVo.InternalDataSource;
import MelvaVo.DataModelDataSource;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.dicomsearch.SeriesSearchSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.UnexpectedException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DicomObjectLoader {

    /**
     * With imageUid null, all suppliers of the header are returned in a new list. Otherwise only
     * the matching object is returned, or an empty list if the header lacks it.
     */
    public static List getSuppliers(final ViewerSession session, final Series2 series, final String imageUid, 
            final DicomObjectSupplierListProducer transformer) throws IOException, DicomException {
        if (series.getSeriesHeader() instanceof DicomSeriesHeader) {
            DicomSeriesHeader header = (DicomSeriesHeader) series.getSeriesHeader();

            if (imageUid == null) return Lists.newArrayList(header.getDicomObjectSuppliers());

            DicomObject obj = header.getDicomObjectByUid(imageUid);
            if (obj == null) return Collections.emptyList();

            return DefaultDicomObjectSupplier.singletonList(obj);
        }

        return getSuppliersFor(session, series.getDataSource(), imageUid, transformer);
    }

    public static List getSuppliersFor(final ViewerSession session, final AbstractSeries location, final String imageUid,
            final DicomObjectSupplierListProducer transformerProducer) throws IOException, DicomException {
        // Assigned only by the file and PACS branches; every other branch returns directly and so
        // skips postProcess.
        List suppliers;

        if (location instanceof DicomDirSeriesLocation) {
            DicomDirSeriesLocation ddirLocation = (DicomDirSeriesLocation) location;
            
            suppliers = readDicomFiles(ddirLocation, imageUid, transformerProducer.getDicomObjectTransformer());

        } else if (location instanceof DataModelDataSource)  {
            DataModelDataSource dmds = (DataModelDataSource) location;
            // The series loaded from the data model is wrapped as a DicomDirSeriesLocation so the
            // file reader can handle it.
            DicomDirSeriesLocation ddirSeries = new DicomDirSeriesLocation(dmds.getSeriesInstanceUid(), DataModelDataSource.loadSeries(dmds));
    
            return readDicomFiles(ddirSeries, imageUid, transformerProducer.getDicomObjectTransformer());

        } else if (location instanceof SeriesSearchSource) {
            // A search result must be fetched first; this path passes allowPartial as true.
            return awaitSuppliers(session, location, imageUid, transformerProducer, true);
            
        } else if (location instanceof PacsSeriesLocation) {
            PacsSeriesLocation pacsLoc = (PacsSeriesLocation) location;

            try {
                suppliers = SeriesHeaderLoader.loadSeriesHeaders(session, pacsLoc, imageUid, transformerProducer);
            } catch (J2cProtocolException e) {
                // The protocol error is rethrown as an IOException with the original as its cause,
                // keeping within the declared exceptions.
                IOException ioEx = new IOException(e.getMessage());
                ioEx.initCause(e);

                throw ioEx;
            }
        
        } else if (location instanceof InternalDataSource) {
            return Collections.emptyList();
        } else {
            // A null location also ends up here, with a message saying so.
            throw new IllegalArgumentException("Unknown location type: " + (location == null ? "null location!" : location.getClass().getName()));
        }

        postProcess(session, suppliers);
        return suppliers;
    }

    private static void postProcess(final ViewerSession session, final List suppliers) {
        if (session.isLongTermCachingAllowed()) {
            ImageCacheUpdater.storeHeaderOnlyObjects(suppliers);
        }
    }

    public static List fetchSuppliers(final ViewerSession session, final AbstractSeries location, final String imageUid) 
            throws IOException, DicomException {
        List suppliers;

        // A search source is awaited with allowPartial false. Traced through awaitSuppliers, this
        // returns as soon as any suppliers exist instead of waiting for the whole transfer.
        if (location instanceof SeriesSearchSource) {
            suppliers = awaitSuppliers(session, location, imageUid, DicomObjectSupplierListProducerFactory.create(), false);
        } else {
            suppliers = getSuppliersFor(session, location, imageUid, DicomObjectSupplierListProducerFactory.create());
        }

        return suppliers;
    }

    /**
     * Starts the move through DicomSeriesLoader.loadSeries, which blocks until a tracker exists,
     * then polls once a second. With allowPartial true and imageUid null, no query is made until
     * the tracker is complete, and then everything is returned. With allowPartial false or a
     * single imageUid, each pass queries and returns the first non-empty list, or whatever exists
     * once the tracker is complete. The loop sets no time limit of its own.
     */
    private static List awaitSuppliers(final ViewerSession session, final AbstractSeries location, final String imageUid, 
            final DicomObjectSupplierListProducer transformerFactory, final boolean allowPartial) 
                    throws IOException, DicomException {
        final SeriesSearchSource source = (SeriesSearchSource) location;
        DicomLoadTracker loader = null;
        boolean single;
        try {
            loader = DicomSeriesLoader.loadSeries(source.getConnectionParameters(), source.getDataSource(), source.getDataModel());
            
            single = (imageUid != null);
        } catch (Exception e) {
            // Any failure to start the transfer, interruption included, surfaces as an IOException
            // with the cause attached.
            IOException ioEx = new IOException("Unexpected error trying to start the transfer process.");
            ioEx.initCause(e);
            
            throw ioEx;
        }

        long start = System.currentTimeMillis();
        while (true) {
            boolean complete = loader.isComplete();

            if (single || complete || !allowPartial) {
                List suppliers = getSuppliersFor(session, loader.getSeriesLocation(), imageUid, transformerFactory);
                if (complete) return suppliers;

                if (single || !allowPartial) {
                    if (!suppliers.isEmpty()) return suppliers;
                }
            }

            try {
                Thread.sleep(1000);
                String type = (imageUid == null) ? "all images" : imageUid;

                long waitTime = ((System.currentTimeMillis() - start) / 1000);
                DebugManager.getDefault().printDebug("Waiting for " + type + " to arrive... Have waited for " + waitTime + " seconds..");
            } catch (InterruptedException ie) {
                // The interrupt flag is restored before giving up, so callers further up can still
                // see it.
                Thread.currentThread().interrupt();
                throw new UnexpectedException("Unexpected InterruptedException while getting DicomHeaders.");
            }
        }
    }

    /**
     * Reads every file of the location, applies the transformation, and keeps an object when
     * imageUid is null or equals the value from getS(63). All files are read even when only one
     * image is wanted, and a read failure on any file aborts the whole list.
     */
    private static List readDicomFiles(final DicomDirSeriesLocation ddirLocation, final String imageUid, final Function transformation) throws IOException, DicomException {
        final List dicomObjects = Lists.newArrayList();
        final List files = ddirLocation.getFiles();

        for (Iterator it = files.iterator(); it.hasNext();) {
            File file = (File) it.next();

            // The stream is closed in finally even if reading or transforming throws; a failure to
            // close is only logged.
            InputStream istream = new BufferedInputStream(new FileInputStream(file));
            DicomObject dcmObj = new DicomObject();
            try {
                dcmObj.read(istream, false);
                dcmObj = (DicomObject) transformation.apply(dcmObj);
            } finally {
                try {
                    istream.close();
                } catch (IOException ioe) {
                    DebugManager.getDefault().printException("Error closing file [" + file + "]", ioe);
                }
            }

            String objectUid = dcmObj.getS(63);

            if (imageUid != null && !imageUid.equals(objectUid)) continue;
            dicomObjects.add(new DefaultDicomObjectSupplier(dcmObj));
        }

        return dicomObjects;
    }

    public static DicomSeriesHeader getSeriesHeader(final ViewerSession session, final Series2 series) throws DicomException, IOException {
        if (series.getSeriesHeader() instanceof DicomSeriesHeader) {
            return (DicomSeriesHeader) series.getSeriesHeader();
        }

        // Without a cached header, one is built from all suppliers of the series (imageUid null).
        return new DicomSeriesHeader(getSuppliers(session, series, null, DicomObjectSupplierListProducerFactory.create()));

    }

    public static DicomSeriesHeader loadSeriesHeader(final ViewerSession session, final AbstractSeries location, 
            final DicomObjectSupplierListProducer transformer) 
    throws DicomException, IOException {
        return new DicomSeriesHeader(getSuppliersFor(session, location, null, transformer));
    }

    public static TaskController executeLoad(final ViewerSession session, final List list, final CallListener listener, final DicomObjectSupplierListProducer factory) {
        // The callable runs through CallableUtilities, and the listener is called through the
        // event-thread invoker.
        return CallableUtilities.execute(new SuppliersCallable(session, list, factory), listener, Invoker.EVENT_THREAD_INVOKER);
    }

}
