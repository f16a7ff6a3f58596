/*
 * Cancellable background task that turns a collection of series into a map from series instance
 * UID to the structured-report items loaded for it. call first collects DICOM object suppliers for
 * every series under the first progress step. buildReportMap then fetches each object under the
 * second step, converts it to HTML and groups it through addReport. cancel only sets a volatile
 * flag, and checkCancelled polls it between series and between objects, so a cancel takes effect
 * at the next check by throwing CancellationException. A conversion failure for one object is
 * logged and skipped rather than ending the load.
 */
package MelvaVo;

import Viewer.Load.DicomObjectLoader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ReportLoadTask implements CancellableCallable {

    private final Collection series;
    private final ViewerSession session;
    private final MultiStepProgressMeter progressMeter;

    /**
     * Written by cancel on another thread and read by checkCancelled; volatile makes that write
     * visible to the loading thread without locking.
     */
    private volatile boolean cancelled;

    public ReportLoadTask(Collection series, ViewerSession session, MultiStepProgressMeter progressMeter) {
        this.series = series;
        this.session = session;
        this.progressMeter = progressMeter;
    }

    @Override
    public Object call() throws Exception {
        ProgressMeter subMeter = progressMeter.advanceToNextStep(0.3);

        List suppliers = Lists.newArrayList();

        int i = 0;
        // series is a raw Collection, so every element must be an AbstractSeries or the loop fails
        // with a ClassCastException.
        for (AbstractSeries series2 : (Collection<AbstractSeries>) series) {
            checkCancelled();

            List<DicomObjectSupplier> s = (List<DicomObjectSupplier>) DicomObjectLoader.getSuppliersFor(session,
                    series2, null, DicomObjectSupplierListProducerFactory.create());

            for (DicomObjectSupplier dicomObjectSupplier : s) {
                suppliers.add(dicomObjectSupplier);
            }

            i++;
            // Progress is the fraction of series done: with 4 series, finishing the second sets
            // the sub-meter to 2 / 4 = 0.5. The cast to double prevents integer division, which
            // would report 0 until the last series.
            subMeter.advanceMeter((double) i / series.size());
        }

        // A cancel that arrives after the last series is caught here, before any report object is
        // fetched.
        checkCancelled();

        return buildReportMap(suppliers, progressMeter.advanceToNextStep(0.5));
    }

    private void checkCancelled() {
        if (cancelled) {
            throw new CancellationException();
        }
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    private Map buildReportMap(List suppliers, ProgressMeter subMeter) throws IOException {
        int loadCount = 0;
        DsrHtmlConverter reportConverter = new DsrHtmlConverter();

        Map map = new HashMap();
        // all reports of one load share the same timestamp
        final long timestamp = System.currentTimeMillis();
        for (Object object2 : suppliers) {
            DicomObjectSupplier supplier = (DicomObjectSupplier) object2;

            // The object is fetched before the cancellation check, so a cancel during a slow fetch
            // is noticed only after the fetch returns.
            DicomObject dicomObject = supplier.get();

            checkCancelled();

            String content = null;
            try {
                content = reportConverter.convertToHtml(dicomObject);
                // A null conversion result is not treated as an error: it is logged, the object's
                // attributes are dumped to standard error, and the object stays out of the map.
                if (content != null) {
                    addReport(map, dicomObject, content, timestamp);
                } else {
                    DebugManager.getDefault().printAlways("Got null html content for DicomObject: ");
                    dicomObject.dumpVRs(System.err);
                }

            } catch (DicomException e) {
                // A DicomException from conversion or from addReport is reported for this object
                // only; the loop goes on with the next supplier.
                reportLoadError(e);
            }

            loadCount++;
            // Same fraction-based progress as in call: for example, 3 of 6 objects gives 0.5.
            subMeter.advanceMeter((double) loadCount / suppliers.size());
        }

        return map;
    }

    /**
     * Groups items by the series instance UID read from the object, and objects without one are
     * skipped. The first report for a UID creates its list, and later ones are appended in
     * supplier order.
     */
    private void addReport(Map map, DicomObject obj, String content, final long timestamp) throws DicomException {
        // 425 is the series instance UID attribute
        final String seriesId = obj.getS(425);
        if (seriesId == null) {
            return;
        }

        List reports = (List) map.get(seriesId);
        if (reports == null) {
            reports = new ArrayList();
            map.put(seriesId, reports);
        }

        reports.add(new DicomItem(obj, content, timestamp));
    }

    private void reportLoadError(Throwable ex) {
        String msg = "Error loading Structured Reports DICOM objects";
        // The same message goes to the central error reporter for this session and to the debug
        // log, which also gets the stack trace when an exception is given.
        CentralErrorReporter.getInstance().logMessage(session, msg);

        if (ex != null) {
            DebugManager.getDefault().printException(msg, ex);

        } else {
            DebugManager.getDefault().printError(msg);
        }
    }
}
