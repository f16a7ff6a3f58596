// Stand-in for the PACS server's worklist database, behind the worklist services (see WorklistServices).
// The orders are the folder's studies (StudyIndex) by accession number, one requested procedure and
// one step each; what the workflow did to them is kept in <folder>/worklist/worklist.properties:
//   order.<accession>.state      lock state (WorklistRequestedProcedure.LOCK_STATE_*), dictatable when absent
//   order.<accession>.status     HL7 order status, the control file's [ORDER_STATUS_CODES] codes
//                                (when absent REPORT_AVAILABLE_STATUS for an order whose report the
//                                server holds as Final, else ORDER_COMPLETED_STATUS)
//   order.<accession>.owner      the user holding the lock; .dictatedBy, .dictationDate, .signedBy,
//                                .signedDate, .priority
//   order.<accession>.report.<name>  the whole report as signed on To Sign when edited there (HTML), in place
//                                of the report as of the dictation <name>, its latest transcribed one
//   dictation.<name>.*           each uploaded dictation: .orders, .by, .date, .type (content type),
//                                .addendum, .state (TranscriptionState), .owner, .report (its text, sent
//                                with it or transcribed; an order's report is made of them); its audio is the file
//                                <folder>/worklist/audio/<name>
// Other records (critical results, notes, reviews, quick texts) are lists written with the product's
// Hessian serialization of their protocol, one file each (records); report templates are files
// under <folder>/worklist/templates (site) and <folder>/worklist/templates/<user> (private).
package pacs.worklist;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.hessian.io.ObjectResolver;
import com.syrobex.lib.hessian.io.SyrobexHessianInput;
import com.syrobex.lib.hessian.io.SyrobexHessianOutput;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import pacs.Logins;
import pacs.PacsServer;
import pacs.Reports;
import pacs.ServiceHandler;
import pacs.StudyIndex;

public final class WorklistStore {
    static final String COMPLETED = "ORDER_COMPLETED_STATUS";
    static final String DICTATED = "ORDER_DICTATED_STATUS";
    static final String TRANSCRIBED = "ORDER_TRANSCRIBED_STATUS";
    static final String SIGNED = "REPORT_AVAILABLE_STATUS";

    private final PacsServer mServer;
    private final Path mDir;
    private final Path mFile;
    private final Properties mState = new Properties();

    WorklistStore(PacsServer server) throws IOException {
        mServer = server;
        mDir = server.folder().resolve("worklist");
        mFile = mDir.resolve("worklist.properties");
        Files.createDirectories(mDir.resolve("audio"));
        if (Files.isRegularFile(mFile)) {
            try (Reader in = Files.newBufferedReader(mFile, StandardCharsets.UTF_8)) {
                mState.load(in);
            }
        }
    }

    Path dir() {
        return mDir;
    }

    /** The calling user (the session the service handler checked). */
    static String caller() {
        return ServiceHandler.caller();
    }

    WorklistUser user(String name) {
        Logins.User user = mServer.logins().user(name);
        return user == null ? new WorklistUser(name, new WorklistPersonName("", name))
            : new WorklistUser(name, new WorklistPersonName(user.firstName, user.lastName));
    }

    List<String> userNames() {
        return mServer.logins().names();
    }

    /** The code the control file's [ORDER_STATUS_CODES] gives the key (the key itself without one). */
    String status(String key) {
        ControlFile controlFile = new ControlFile(mServer.folder().resolve("MelvaVo.cfg").toString());
        try {
            controlFile.Read();
            String code = controlFile.GetValue("ORDER_STATUS_CODES", key);
            return code == null || code.trim().isEmpty() ? key : code.trim();
        } catch (ControlFileException e) {
            return key;
        }
    }

    synchronized String get(String key) {
        return mState.getProperty(key);
    }

    synchronized String order(String accession, String field) {
        return mState.getProperty("order." + accession + "." + field);
    }

    synchronized String dictation(String name, String field) {
        return mState.getProperty("dictation." + name + "." + field);
    }

    /** Sets (or with null removes) values, key/value pairs in turn, and writes the file. */
    synchronized void put(String... keyValues) throws ServiceException {
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] == null) {
                mState.remove(keyValues[i]);
            } else {
                mState.setProperty(keyValues[i], keyValues[i + 1]);
            }
        }
        try (Writer out = Files.newBufferedWriter(mFile, StandardCharsets.UTF_8)) {
            mState.store(out, "PACS stand-in worklist state");
        } catch (IOException e) {
            throw new ServiceException("Cannot write " + mFile + ": " + e);
        }
    }

    /** The names of the uploaded dictations, oldest first. */
    synchronized List<String> dictations() {
        TreeSet<String> names = new TreeSet<String>();
        for (String key : mState.stringPropertyNames()) {
            if (key.startsWith("dictation.") && key.endsWith(".orders")) {
                names.add(key.substring("dictation.".length(), key.length() - ".orders".length()));
            }
        }
        return new ArrayList<String>(names);
    }

    /**
     * The report of an order: the text of its latest dictation (else the report the server holds,
     * reports/<accession>.report, as HTML), then the text of each later addendum (the report as edited and
     * signed on To Sign standing for it up to its dictation), or the report the radiologist typed and
     * signed himself; null when none has text yet.
     */
    String report(String accession) {
        if (order(accession, "typedReport") != null) {
            return order(accession, "typedReport");
        }
        Map<String, String> held = heldReport(accession);
        String report = held == null ? null : Reports.html(held.get("Report"));
        for (String name : dictations()) {
            String text = dictation(name, "report");
            if (text != null && dictationOrders(name).contains(accession)) {
                report = order(accession, "report." + name) != null ? order(accession, "report." + name)
                    : Boolean.parseBoolean(dictation(name, "addendum")) && report != null
                    ? report + "\n\nADDENDUM (" + DateFormat.getDateTimeInstance().format(parse(dictation(name, "date")))
                        + "):\n" + text
                    : text;
            }
        }
        return report;
    }

    /** The header values and text of the report the server holds for the order (pacs.Reports), null when it holds none. */
    private Map<String, String> heldReport(String accession) {
        try {
            return new Reports(mServer).report(accession);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The accession numbers of a dictation's orders. */
    List<String> dictationOrders(String name) {
        String orders = dictation(name, "orders");
        return orders == null ? new ArrayList<String>() : Arrays.asList(orders.split(","));
    }

    Path audioFile(String name) {
        return mDir.resolve("audio").resolve(name);
    }

    /** The study of an order, or a ServiceException when the folder holds none with that accession. */
    StudyIndex.Study study(String accession) throws ServiceException {
        StudyIndex.Study study = mServer.index().studyByAccession(accession);
        if (study == null) {
            throw new ServiceException("No order with accession number " + accession);
        }
        return study;
    }

    /** Every study with an accession number, as an order. */
    List<WorklistOrder> orders() {
        List<WorklistOrder> orders = new ArrayList<WorklistOrder>();
        for (StudyIndex.Study study : mServer.index().studies()) {
            if (!study.accession.isEmpty()) {
                orders.add(order(study, true));
            }
        }
        return orders;
    }

    /** The study as a worklist order with its workflow state, its report when asked. */
    WorklistOrder order(StudyIndex.Study study, boolean withReport) {
        String acc = study.accession;
        WorklistOrder order = new WorklistOrder();
        order.setProperty(WorklistOrder.AccessionNumber, acc);
        Map<String, String> held = heldReport(acc);
        String status = order(acc, "status") != null ? order(acc, "status")
            : status(held != null && "Final".equals(held.getOrDefault("Status", "Final")) ? SIGNED : COMPLETED);
        order.setProperty(WorklistOrder.ComputedOrderStatus, status);
        order.setProperty(WorklistOrder.Hl7ComputedOrderStatus, status);
        order.setProperty(WorklistOrder.ReferringDoctor, personName(study.referringPhysician));
        order.setProperty(WorklistOrder.NormalizedPriority, order(acc, "priority"));
        WorklistPatient patient = new WorklistPatient();
        patient.setProperty(WorklistPatient.PatientId, study.patientId);
        patient.setProperty(WorklistPatient.PatientName, personName(study.patientName));
        patient.setProperty(WorklistPatient.PatientSex, study.sex);
        patient.setProperty(WorklistPatient.DateOfBirth, date(study.birthDate, ""));
        order.setProperty(WorklistOrder.Patient, patient);
        if (withReport && report(acc) != null) {
            com.syrobex.datamodels.worklist.WorklistReport report = new com.syrobex.datamodels.worklist.WorklistReport();
            report.setProperty(com.syrobex.datamodels.worklist.WorklistReport.ReportText, report(acc));
            order.setProperty(WorklistOrder.Report, report);
        }
        WorklistRequestedProcedure procedure = new WorklistRequestedProcedure();
        procedure.setProperty(WorklistRequestedProcedure.RequestedProcedureId, acc);
        procedure.setProperty(WorklistRequestedProcedure.StudyDescription, study.description);
        // The study classifier's attributes, by which the viewer matches its hanging protocols.
        procedure.setProperty(WorklistRequestedProcedure.NormalizedModality, study.series.get(0).modality);
        procedure.setProperty(WorklistRequestedProcedure.ProcedureBodyPartList, pacs.StudyClassifierService.bodyParts(study));
        procedure.setProperty(WorklistRequestedProcedure.LockState,
            order(acc, "state") == null ? WorklistRequestedProcedure.LOCK_STATE_DICTATABLE : order(acc, "state"));
        if (order(acc, "owner") != null) {
            procedure.setProperty(WorklistRequestedProcedure.LockOwner, user(order(acc, "owner")));
        }
        if (order(acc, "dictatedBy") != null) {
            procedure.setProperty(WorklistRequestedProcedure.ReportingDoctorId, order(acc, "dictatedBy"));
            procedure.setProperty(WorklistRequestedProcedure.ReportingDoctor, user(order(acc, "dictatedBy")).getPersonName());
            procedure.setProperty(WorklistRequestedProcedure.DictationDate, parse(order(acc, "dictationDate")));
        }
        procedure.setProperty(WorklistRequestedProcedure.RemoteImageCount, Integer.valueOf(study.numberOfInstances()));
        procedure.setAudioInfoList(WorklistDictations.audioInfos(this, acc));
        WorklistScheduledProcedureStep step = new WorklistScheduledProcedureStep();
        step.setProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepId, acc);
        step.setProperty(WorklistScheduledProcedureStep.Modality, String.join("\\", study.modalities()));
        step.setProperty(WorklistScheduledProcedureStep.Hl7ScheduledProcedureStepStatus, status);
        step.setProperty(WorklistScheduledProcedureStep.ScheduledProcedureStepPriority, order(acc, "priority"));
        Date observed = date(study.date, study.time);
        step.setProperty(WorklistScheduledProcedureStep.ObservationDateTime, observed);
        step.setProperty(WorklistScheduledProcedureStep.RequestedDateTime, observed);
        step.setProperty(WorklistScheduledProcedureStep.CompletionDateTime, observed);
        procedure.addScheduledProcedureStep(step);
        order.addRequestedProcedure(procedure);
        return order;
    }

    /** A DICOM person name (last^first^middle) as a worklist name. */
    static WorklistPersonName personName(String dicomName) {
        String[] parts = Arrays.copyOf(dicomName.split("\\^", -1), 3);
        return new WorklistPersonName(parts[1] == null ? "" : parts[1], parts[2] == null ? "" : parts[2], parts[0]);
    }

    /** A DICOM date (yyyyMMdd) and time (HHmmss...), or null. */
    static Date date(String da, String tm) {
        String time = (tm + "000000").substring(0, 6);
        try {
            return da.length() < 8 ? null : new SimpleDateFormat("yyyyMMddHHmmss").parse(da.substring(0, 8) + time);
        } catch (ParseException e) {
            return null;
        }
    }

    static String format(Date date) {
        return String.valueOf((date == null ? new Date() : date).getTime());
    }

    static Date parse(String millis) {
        return millis == null ? null : new Date(Long.parseLong(millis));
    }

    /** The list kept in worklist/<name>, read with the protocol's serialization (empty when none). */
    synchronized List records(ApplicationProtocol protocol, String name) throws ServiceException {
        Path file = mDir.resolve(name);
        if (!Files.isRegularFile(file)) {
            return new ArrayList();
        }
        try (InputStream in = Files.newInputStream(file)) {
            return new ArrayList((Collection) SyrobexHessianInput.readObject(protocol, ObjectResolver.IDENTITY_OBJECT_RESOLVER,
                in, false));
        } catch (IOException e) {
            throw new ServiceException("Cannot read " + file + ": " + e);
        }
    }

    synchronized void saveRecords(ApplicationProtocol protocol, String name, List records) throws ServiceException {
        Path file = mDir.resolve(name);
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                SyrobexHessianOutput.writeObject(protocol, out, new ArrayList(records), false);
            }
        } catch (IOException e) {
            throw new ServiceException("Cannot write " + file + ": " + e);
        }
    }
}
