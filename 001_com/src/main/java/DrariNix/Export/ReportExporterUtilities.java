/*
 * Builds the parts of a report-export dialog and opens it. exportDialog chooses a remote or local
 * path from the configuration's exporter id. Each path wraps the report viewer in a
 * ReportViewerModel, resolves the order id to export with getExportingOrderId, looks up the Order
 * and OrderHeader stored under that id, and returns without showing anything if no order is found.
 * The remote path pairs a RemoteReportExporter with report fields copied once, while the local
 * path pairs a LocalReportExporter with a provider that reads the patient, the order maps and the
 * image provider on every call. ExamId names an exam by accession number and requested procedure
 * id and builds the combined key that the order maps are queried with.
 */
package DrariNix.Export;

import DrariNix.Gui.OrderStatusProvider;
import DrariNix.Gui.ReportViewer.OrderStatusProviderImpl;
import DrariNix.Gui.ReportViewerModel;

import GartaTro.Order;
import GartaTro.OrderHeader;
import GartaTro.Patient;
import GartaTro.ReportViewer;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.user.SessionIdProvider;

import java.awt.Frame;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

public class ReportExporterUtilities {

    /**
     * Each getter returns the argument captured here, so the values are fixed at creation and any
     * of them may be null; the remote path, for example, passes a null requested procedure id
     * outside IHE mode.
     */
    public static BasicReportInformation createBasicReportInformation(final String accession,
                                                                      final String modality,
                                                                      final String patientId,
                                                                      final String patientName,
                                                                      final String studyDescription,
                                                                      final String requestedProcedureId) {

        return new BasicReportInformation() {
            public String getAccessionNumber() {
                return accession;
            }

            public String getModality() {
                return modality;
            }

            public String getPatientId() {
                return patientId;
            }

            public String getPatientName() {
                return patientName;
            }

            public String getStudyDescription() {
                return studyDescription;
            }

            public String getRequestedProcedureId() {
                return requestedProcedureId;
            }
        };
    }

    /**
     * Only forwards its arguments, but in a different order: exportingOrderId moves from second
     * place to just after orderStatusProvider in the constructor call.
     */
    public static ReportExporter createLocalExporter(Patient patient, String exportingOrderId, Map orderIdOrderMap,
                                                     Map orderIdOrderHeaderMap, ReportImageProvider reportImageProvider,
                                                     OrderStatusProvider orderStatusProvider, boolean updatePacs,
                                                     ExportConfiguration exportConfiguration) {

        return new LocalReportExporter(patient, orderIdOrderMap, orderIdOrderHeaderMap, reportImageProvider, orderStatusProvider, exportingOrderId, updatePacs, exportConfiguration);
    }


    /**
     * Wraps a fixed string as a SessionIdProvider, which is the form the remote exporter takes;
     * the id cannot change after creation.
     */
    public static SessionIdProvider createSessionIdProvider(final String sessionId){
        return new SessionIdProvider() {
            public String getSessionId() {
                return sessionId;
            }
        };
    }

    
    /**
     * The remote dialog passes a one-element list holding the exporting order's requested
     * procedure id.
     */
    public static ReportExporter createRemoteExporter(URL serverUrl, String exporterType, String sessionId, String accession, List requestedProcedureIds) {
        return new RemoteReportExporter(serverUrl, exporterType, createSessionIdProvider(sessionId), accession, null, requestedProcedureIds);
    }


    public static ReportInformationProvider createLocalReportInformationProvider(final Patient patient,
                                                                                 final ExamId mainExamId,
                                                                                 final Order exportingOrder,
                                                                                 final OrderHeader exportingOrderHeader,
                                                                                 final Map orderIdOrderMap,
                                                                                 final Map orderIdOrderHeaderMap,
                                                                                 final ReportImageProvider reportImageProvider,
                                                                                 final boolean updatePacs) {

        // Unlike the basic information object, every answer here is computed when it is asked for,
        // from the captured patient, orders, maps and image provider, so the maps are read at call
        // time rather than copied.
        return new ReportInformationProvider() {

            public String getPatientName() {
                return patient.getName();
            }

            public String getPatientId() {
                return patient.getId();
            }

            public String getAccessionNumber() {
                return exportingOrder.getAccession();
            }

            public String getRequestedProcedureId() {
                return exportingOrder.getRequestedProcedureId();
            }

            public String getModality() {
                return exportingOrderHeader.getModality();
            }

            public String getStudyDescription() {
                return exportingOrderHeader.getDescription();
            }

            // Reports the updatePacs flag rather than inspecting the order; the local dialog sets
            // that flag from IHE mode.
            public boolean containsRequestedProcedureId() {
                return updatePacs;
            }

            // True only for two or more order headers, while containsSingleOrder below counts the
            // order map, so the two answers can come from maps of different sizes.
            public boolean containsMultipleReports() {
                return orderIdOrderHeaderMap.size() > 1;
            }

            public boolean containsSingleOrder() {
                return orderIdOrderMap.size() == 1;
            }

            // The main exam's accession number must be non-null here because equals is called on
            // it.
            public boolean keyImageOrderSelected() {
                return mainExamId.getAccessionNumber().equals(exportingOrderHeader.getAccession());
            }

            public boolean currentStudyHasImages() {
                return reportImageProvider.getKeyImageCount(exportingOrder.getAccession()) > 0;
            }

            // Needs both tests: the main exam's combined key must be in the order map, and its
            // accession must have key images. For an exam with accession "A1" and requested
            // procedure id "R1", the map is checked for "A1^R1" and images are counted for "A1".
            public boolean mainStudyHasImage() {
                return orderIdOrderMap.containsKey(mainExamId.getPacsKey())
                        && reportImageProvider.getKeyImageCount(mainExamId.getAccessionNumber()) > 0;
            }
        };
    }

    public static void exportDialog(Frame owner,
                                    ExamId mainExamId,
                                    ReportViewer reportViewer,
                                    ExportConfiguration exportConfiguration,
                                    Predicate includeSetPredicate,
                                    Map orderIdReportStatusMap,
                                    ReportImageProvider reportImageProvider,
                                    URL serverUrl,
                                    String exporterType,
                                    String sessionId,
                                    File rtfFile) {

        // Only the exact id "RemoteExporter" takes the remote path; any other id, null included,
        // goes local. The server URL, exporter type and session id are used only remotely, and the
        // status map and image provider only locally.
        if ("RemoteExporter".equals(exportConfiguration.getExporterId())) {
            remoteExportDialog(owner, mainExamId, rtfFile, reportViewer, includeSetPredicate, serverUrl, exporterType, sessionId);
        } else {
            localExportDialog(owner, mainExamId, rtfFile, reportViewer, includeSetPredicate, exportConfiguration, orderIdReportStatusMap, reportImageProvider);
        }
    }

    /**
     * Returns null when the model finds no header for the accession, otherwise an ExamId built
     * from that header's accession and requested procedure id.
     */
    public static ExamId getExamIdWithBestMatch(ReportViewerModel model, String accessionNumber) {

        OrderHeader bestMatchingOrderHeader = model.findBestMatchingOrderHeader(accessionNumber);
        // no matching orders
        if (bestMatchingOrderHeader == null) {
            return null;
        }

        return new ExamId(bestMatchingOrderHeader);
    }

    /**
     * Outside IHE mode the accession number alone identifies the order. In IHE mode the combined
     * key is used only when a requested procedure id is present; otherwise null tells the caller
     * to fall back to a best match.
     */
    public static String getExamIdForUpdate(ReportViewerModel model, ExamId mainExamId) {
        if (!model.isIheMode()) {
            return mainExamId.getAccessionNumber();
        }

        if (mainExamId.hasRequestedProcedureId()) {
            return mainExamId.getPacsKey();
        }

        return null;
    }

    /**
     * Tries the direct id first, then a best match by accession. Example: in IHE mode a main exam
     * "A1" with an empty procedure id yields null from getExamIdForUpdate; if the best matching
     * header has accession "A1" and procedure id "R2", the result is "A1^R2". Null comes back only
     * when both steps fail.
     */
    private static String getExportingOrderId(ReportViewerModel model, ExamId mainExamId) {
        String examIdForUpdate = getExamIdForUpdate(model, mainExamId);
        if (examIdForUpdate != null) {
            return examIdForUpdate;
        }

        ExamId bestMatch = getExamIdWithBestMatch(model, mainExamId.getAccessionNumber());
        if (bestMatch == null) {
            return null;
        }

        return bestMatch.getPacsKey();
    }

    /**
     * Immutable pair of accession number and requested procedure id; equals and hashCode make it
     * usable as a map key or set element.
     */
    public static class ExamId {

        private final String mAccessionNumber;
        private final String mRequestedProcedureId;

        public ExamId(String accessionNumber, String requestedProcedureId) {
            mAccessionNumber = accessionNumber;
            mRequestedProcedureId = requestedProcedureId;
        }

        public ExamId(OrderHeader orderHeader) {
            this(orderHeader.getAccession(), orderHeader.getRequestedProcedureId());
        }

        public String getAccessionNumber() {
            return mAccessionNumber;
        }

        /**
         * getExamIdForUpdate relies on this test to choose between the combined key and the
         * best-match fallback.
         */
        public boolean hasRequestedProcedureId() {
            return !StringCheck.isStringEmpty(mRequestedProcedureId);
        }

        /**
         * Joins the two parts with a caret; a null part becomes the text "null" by Java string
         * concatenation, so ("A1", null) gives "A1^null".
         */
        public String getPacsKey() {
            return mAccessionNumber + "^" + mRequestedProcedureId;
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof ExamId))
                return false;

            ExamId examId = (ExamId) obj;
            // StringUtils.equals treats two nulls as equal, so ExamIds with the same missing
            // fields compare equal.
            return StringUtils.equals(mAccessionNumber, examId.mAccessionNumber)
                    && StringUtils.equals(mRequestedProcedureId, examId.mRequestedProcedureId);

        }

        public int hashCode() {
            // Matches equals: a null field hashes to 0, and the procedure id is weighted by 17, so
            // swapping the two values usually changes the hash.
            return (mAccessionNumber == null ? 0 : mAccessionNumber.hashCode()) + (17 * (mRequestedProcedureId == null ? 0 : mRequestedProcedureId.hashCode()));
        }
    }

    private static void remoteExportDialog(Frame owner,
                                           ExamId mainExamId,
                                           File rtfFile,
                                           ReportViewer reportViewer,
                                           Predicate includeSetPredicate,
                                           URL serverUrl,
                                           String exporterType,
                                           String sessionId) {

        // This model supplies the order and header maps that the id lookup below reads.
        ReportViewerModel model = new ReportViewerModel(reportViewer, includeSetPredicate);

        // The lookups below assume an id that exists in both maps; a null or unknown id leaves
        // exportingOrder null and no dialog is shown.
        String exportingOrderId = getExportingOrderId(model, mainExamId);
        Order exportingOrder = (Order) model.getOrderMap().get(exportingOrderId);
        OrderHeader exportingOrderHeader = (OrderHeader) model.getOrderHeaderMap().get(exportingOrderId);
        if (exportingOrder == null) {
            return;
        }

        // The exporter is told the exporting order's accession and its requested procedure id,
        // whatever the IHE mode.
        ReportExporter reportExporter = createRemoteExporter(
                serverUrl,
                exporterType,
                sessionId,
                exportingOrder.getAccession(),                                  // ACC
                Collections.singletonList(exportingOrder.getRequestedProcedureId()));                  // RPID
        // Outside IHE mode the dialog's information carries no requested procedure id, even though
        // the exporter above was given one.
        String requestedProcedureId = reportViewer.getReportViewerHeader().isIheMode() ? exportingOrder.getRequestedProcedureId() : null;            // RPID
        // Patient and order fields are read once here, so the dialog shows the values as they were
        // when it opened.
        ReportInformationProvider reportInformationProvider = new BasicReportInformationProvider(
                createBasicReportInformation(
                        exportingOrder.getAccession(),
                        exportingOrderHeader.getModality(),
                        reportViewer.getReportViewerHeader().getPatient().getId(),
                        reportViewer.getReportViewerHeader().getPatient().getName(),
                        exportingOrderHeader.getDescription(),
                        requestedProcedureId));

        new ReportExportDialog(owner, reportInformationProvider, reportExporter, rtfFile).setVisible(true);
    }

    private static void localExportDialog(Frame owner,
                                          ExamId mainExamId,
                                          File rtfFile,
                                          ReportViewer reportViewer,
                                          Predicate includeSetPredicate,
                                          ExportConfiguration exportConfiguration,
                                          Map orderIdReportStatusMap,
                                          ReportImageProvider reportImageProvider) {
        ReportViewerModel model = new ReportViewerModel(reportViewer, includeSetPredicate);

        // Same lookup as the remote path; a null or unmatched id leaves exportingOrder null here
        // too, and no dialog is shown.
        String exportingOrderId = getExportingOrderId(model, mainExamId);
        Order exportingOrder = (Order) model.getOrderMap().get(exportingOrderId);
        OrderHeader exportingOrderHeader = (OrderHeader) model.getOrderHeaderMap().get(exportingOrderId);
        if (exportingOrder == null) {
            return;
        }

        // The local exporter gets the resolved id and the full order and header maps. The report
        // status map is wrapped as an OrderStatusProvider, and IHE mode is passed as the
        // updatePacs flag.
        ReportExporter reportExporter = createLocalExporter(reportViewer.getReportViewerHeader().getPatient(),
                exportingOrderId,
                model.getOrderMap(),
                model.getOrderHeaderMap(),
                reportImageProvider,
                new OrderStatusProviderImpl(orderIdReportStatusMap),
                reportViewer.getReportViewerHeader().isIheMode(),
                exportConfiguration);

        // The same IHE-mode flag is passed again and becomes the provider's
        // containsRequestedProcedureId answer.
        ReportInformationProvider reportInformationProvider = createLocalReportInformationProvider(
                reportViewer.getReportViewerHeader().getPatient(),
                mainExamId,
                exportingOrder, 
                exportingOrderHeader,
                model.getOrderMap(),
                model.getOrderHeaderMap(),
                reportImageProvider,
                reportViewer.getReportViewerHeader().isIheMode());
        new ReportExportDialog(owner, reportInformationProvider, reportExporter, rtfFile).setVisible(true);
    }

}
