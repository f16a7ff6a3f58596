// Stand-in for the PACS server's order records on /WorklistService/WorklistService: critical results
// (CriticalResultProtocol1/2), order and patient notes (NoteProtocol1), peer reviews (PeerReviewProtocol1/2)
// and tech reviews (TechReviewProtocol1/2, the inner TechReviews), each kept as a list file under
// <folder>/worklist (WorklistStore.records); the master patient index (MpiProtocol1) and order linking
// (OrderLinkingProtocol1/2) answered from the folder's studies and dictations; the scanned documents of
// an order (ScannedDocumentProtocol1/2) are the files in <folder>/worklist/scanned/<accession>, one a document. The critical result priority levels and
// findings, and the review opinions, actions and quality issues, are the control file's sections
// [CRITICAL_RESULT_PRIORITY_LEVELS] (id=minutes due[,RED|ORANGE|YELLOW]), [CRITICAL_RESULT_FINDINGS] (id=label, its level
// the first one), [PEER_REVIEW_OPINIONS], [PEER_REVIEW_ACTIONS], [TECH_REVIEW_QUALITY_ISSUES] and
// [TECH_REVIEW_ACTIONS] (name=label).
package pacs.worklist;

import com.syrobex.criticalresultservice.lib.CriticalResultProtocol2;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.criticalresultservice.lib.exception.CriticalResultException;
import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.reportworkflow.ResultCommunication;
import com.syrobex.datamodels.reportworkflow.ResultFieldLabel;
import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;
import com.syrobex.datamodels.user.BasicUser;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.datamodels.workflownote.WorkflowOrderNoteHeader;
import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.mpiservice.lib.CandidatePatientInfo;
import com.syrobex.mpiservice.lib.CandidatePatientResults;
import com.syrobex.mpiservice.lib.MpiServices1;
import com.syrobex.noteservice.lib.NoteProtocol1;
import com.syrobex.noteservice.lib.NoteService1;
import com.syrobex.noteservice.lib.WorkflowPatientNoteAndAlert;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentConversionParameters;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.scanneddocservice.lib.ScannedDocumentConversionServiceException;
import com.syrobex.scanneddocservice.lib.ScannedDocumentQueryResult;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService2;
import com.syrobex.workflowqualityservice.lib.PeerReviewProtocol2;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices2;
import com.syrobex.workflowqualityservice.lib.TechReviewProtocol2;
import com.syrobex.workflowqualityservice.lib.TechReviewServices2;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import com.syrobex.datamodels.reportworkflow.TimeUnit;

import pacs.StudyIndex;

final class WorklistRecords implements CriticalResultServices2, NoteService1, PeerReviewServices2, MpiServices1,
        OrderLinkingService2, ScannedDocumentService2 {
    private static final String CRITICAL_RESULTS = "critical-results.hessian";
    private static final String NOTES = "notes.hessian";
    private static final String PEER_REVIEWS = "peer-reviews.hessian";
    private static final String TECH_REVIEWS = "tech-reviews.hessian";

    private final WorklistStore mStore;
    private final ControlFile mControlFile;

    WorklistRecords(WorklistStore store, java.nio.file.Path controlFile) {
        mStore = store;
        mControlFile = new ControlFile(controlFile.toString());
    }

    /** The section of the control file, in file order (empty when it has none). */
    private Map<String, String> section(String name) {
        try {
            mControlFile.Read();
            Map<String, String> section = mControlFile.GetSectionOrdered(name);
            return section == null ? new java.util.LinkedHashMap<String, String>() : section;
        } catch (ControlFileException e) {
            return new java.util.LinkedHashMap<String, String>();
        }
    }

    private BasicUser basicUser(String name) {
        WorklistUser user = mStore.user(name);
        return new BasicUser(name, user.getPersonName().getFirstName(), user.getPersonName().getLastName());
    }

    // ---- critical results

    /** The results of one order, as the record's critical result panel asks them (CriticalResultPanel: by accession). */
    public List getCriticalResults(String accession) throws ServiceException {
        return getCriticalResultsByAccNums(List.of(accession));
    }

    private List all() throws ServiceException {
        return mStore.records(CriticalResultProtocol2.getInstance(), CRITICAL_RESULTS);
    }

    public List getCriticalResultsForUser(String username) throws ServiceException {
        List list = new ArrayList();
        for (Object o : all()) {
            ResultCommunication result = (ResultCommunication) o;
            if (is(result.getEnteredBy(), username) || is(result.getAssignedTo(), username)) {
                list.add(result);
            }
        }
        return list;
    }

    private static boolean is(BasicUser user, String name) {
        return user != null && name.equals(user.getUsername());
    }

    public ResultCommunication getCriticalResultById(String resultId) throws ServiceException {
        for (Object o : all()) {
            if (resultId.equals(((ResultCommunication) o).getCommunicationId())) {
                return (ResultCommunication) o;
            }
        }
        throw new CriticalResultException("No critical result " + resultId, null);
    }

    public List getCriticalResultsByAccNums(List accNums) throws ServiceException {
        List list = new ArrayList();
        for (Object o : all()) {
            if (accNums.contains(((ResultCommunication) o).getAccessionNumber())) {
                list.add(o);
            }
        }
        return list;
    }

    public ResultCommunication getCriticalResultByAccNum(String accNum) throws ServiceException {
        List list = getCriticalResultsByAccNums(List.of(accNum));
        return list.isEmpty() ? null : (ResultCommunication) list.get(list.size() - 1);
    }

    public ResultCommunication submitCriticalResult(ResultCommunication result) throws ServiceException {
        return keep(result, null, false);
    }

    public ResultCommunication submitAndAssignToMyself(ResultCommunication result) throws ServiceException {
        result.setAssignedTo(basicUser(WorklistStore.caller()));
        result.setAssignedTime(new Date());
        result.setStatus(ResultCommunication.Status.IN_PROGRESS);
        return keep(result, null, false);
    }

    public ResultCommunication submitCriticalResultAsDone(ResultCommunication result, String followupUserId)
            throws ServiceException {
        return keep(result, followupUserId, true);
    }

    public ResultCommunication updateCriticalResultAsDone(ResultCommunication result, String followupUserId)
            throws ServiceException {
        return keep(result, followupUserId, true);
    }

    public ResultCommunication updateCriticalResult(ResultCommunication result, boolean doneAsWell) throws ServiceException {
        return keep(result, null, doneAsWell);
    }

    /** Adds the result (a new one gets its id, entry and status) or replaces the one of its id. */
    private synchronized ResultCommunication keep(ResultCommunication result, String followupUserId, boolean done)
            throws ServiceException {
        mStore.study(result.getAccessionNumber());
        List results = all();
        if (result.getCommunicationId() == null) {
            result.setCommunicationId(String.valueOf(results.size() + 1));
            result.setEnteredBy(result.getEnteredBy() == null ? basicUser(WorklistStore.caller()) : result.getEnteredBy());
            result.setEnteredTime(result.getEnteredTime() == null ? new Date() : result.getEnteredTime());
            result.setStatus(result.getStatus() == null ? ResultCommunication.Status.TO_BE_CALLED : result.getStatus());
        } else {
            results.removeIf(o -> result.getCommunicationId().equals(((ResultCommunication) o).getCommunicationId()));
        }
        if (done) {
            result.setStatus(ResultCommunication.Status.DONE);
            result.setCompletedBy(basicUser(followupUserId == null ? WorklistStore.caller() : followupUserId));
            result.setCompletedTime(new Date());
        }
        results.add(result);
        mStore.saveRecords(CriticalResultProtocol2.getInstance(), CRITICAL_RESULTS, results);
        return result;
    }

    public List getAvailablePriorityLevels() {
        List levels = new ArrayList();
        for (Map.Entry<String, String> e : section("CRITICAL_RESULT_PRIORITY_LEVELS").entrySet()) {
            String[] value = e.getValue().split(",");
            ResultPriorityLevel.Color color = value.length > 1 ? ResultPriorityLevel.Color.valueOf(value[1].trim())
                : ResultPriorityLevel.Color.values()[Math.min(levels.size(), 2)];
            levels.add(new ResultPriorityLevel(e.getKey(), new ArrayList(List.of(new ResultFieldLabel(
                ResultFieldLabel.Language.ENGLISH, e.getKey()))), Integer.valueOf(value[0].trim()), TimeUnit.MINUTES, color));
        }
        return levels;
    }

    public List getAvailableResultFindings() {
        List levels = getAvailablePriorityLevels();
        List findings = new ArrayList();
        for (Map.Entry<String, String> e : section("CRITICAL_RESULT_FINDINGS").entrySet()) {
            findings.add(new ResultFinding(e.getKey(), new ArrayList(List.of(new ResultFieldLabel(ResultFieldLabel.Language.ENGLISH,
                e.getValue()))), levels.isEmpty() ? null : (ResultPriorityLevel) levels.get(0)));
        }
        return findings;
    }

    // ---- notes

    public WorkflowPatientNoteAndAlert getMostRecentPatientNoteAndAlert(String patientId) {
        return new WorkflowPatientNoteAndAlert(null, null);
    }

    public List getOrderNotes(String orderId) throws ServiceException {
        List list = new ArrayList();
        for (Object o : mStore.records(NoteProtocol1.getInstance(), NOTES)) {
            if (orderId.equals(((WorkflowOrderNote) o).getNoteHeader().getAccessionNumber())) {
                list.add(o);
            }
        }
        return list;
    }

    public synchronized WorkflowOrderNote addOrderNote(WorkflowOrderNote note) throws ServiceException {
        List notes = mStore.records(NoteProtocol1.getInstance(), NOTES);
        WorkflowOrderNoteHeader header = note.getNoteHeader();
        StudyIndex.Study study = mStore.study(header.getAccessionNumber());
        WorkflowOrderNote kept = new WorkflowOrderNote(new WorkflowOrderNoteHeader(String.valueOf(notes.size() + 1),
            study.accession, study.patientId, new Date(), header.isAlert(),
            header.getAudienceList() == null ? ImmutableList.of() : header.getAudienceList()), note.getNoteText(),
            WorklistStore.caller(), note.getAuthorName());
        notes.add(kept);
        mStore.saveRecords(NoteProtocol1.getInstance(), NOTES, notes);
        return kept;
    }

    // ---- peer review

    public boolean hasPeerReview(String workflowItemId) throws ServiceException {
        for (Object o : mStore.records(PeerReviewProtocol2.getInstance(), PEER_REVIEWS)) {
            if (workflowItemId.equals(((PeerReview) o).getOrderInfo().getAccessionNumber())) {
                return true;
            }
        }
        return false;
    }

    public synchronized PeerReview submitPeerReview(PeerReview review) throws ServiceException {
        List reviews = mStore.records(PeerReviewProtocol2.getInstance(), PEER_REVIEWS);
        StudyIndex.Study study = mStore.study(review.getOrderInfo().getAccessionNumber());
        review.setId(Long.valueOf(reviews.size() + 1));
        review.setReviewer(WorklistStore.caller());
        // the radiologist who dictated or typed the order's report, whom the orders answer as its reporting doctor (ReportingDoctorId)
        review.setReviewee(mStore.order(study.accession, "dictatedBy"));
        review.setReviewedOn(new Date());
        review.setStatus(PeerReview.COMPLETED_STATUS);
        reviews.add(review);
        mStore.saveRecords(PeerReviewProtocol2.getInstance(), PEER_REVIEWS, reviews);
        return review;
    }

    public Collection getAllActions() {
        return fields("PEER_REVIEW_ACTIONS", CustomUserFieldType.PEER_REVIEW_ACTION);
    }

    public Collection getAllOpinions() {
        return fields("PEER_REVIEW_OPINIONS", CustomUserFieldType.PEER_REVIEW_OPINION);
    }

    /** The section's name=label lines as custom user fields of the type. */
    private List fields(String section, CustomUserFieldType type) {
        List fields = new ArrayList();
        int n = 0;
        for (Map.Entry<String, String> e : section(section).entrySet()) {
            n++;
            CustomUserField field = new CustomUserField(Long.valueOf(n), e.getKey(), Integer.valueOf(n), true, false, false,
                n, type);
            field.addLabel(new CustomUserFieldLabel(e.getKey(), "en", e.getValue()));
            fields.add(field);
        }
        return fields;
    }

    /** The tech reviews, kept like the peer reviews. */
    final class TechReviews implements TechReviewServices2 {
        public boolean hasTechReview(String orderNumber) throws ServiceException {
            for (Object o : mStore.records(TechReviewProtocol2.getInstance(), TECH_REVIEWS)) {
                if (orderNumber.equals(((TechReview) o).getOrderInfo().getAccessionNumber())) {
                    return true;
                }
            }
            return false;
        }

        public TechReview submitTechReview(TechReview review) throws ServiceException {
            synchronized (WorklistRecords.this) {
                List reviews = mStore.records(TechReviewProtocol2.getInstance(), TECH_REVIEWS);
                review.setId(Long.valueOf(reviews.size() + 1));
                review.setReviewer(WorklistStore.caller());
                review.setReviewedOn(new Date());
                reviews.add(review);
                mStore.saveRecords(TechReviewProtocol2.getInstance(), TECH_REVIEWS, reviews);
                return review;
            }
        }

        public Collection getAllActions() {
            return fields("TECH_REVIEW_ACTIONS", CustomUserFieldType.TECHNICAL_QC_ACTION);
        }

        public Collection getAllQualityIssues() {
            return fields("TECH_REVIEW_QUALITY_ISSUES", CustomUserFieldType.TECHNICAL_QC_ISSUE);
        }
    }

    // ---- master patient index: the folder's other patients of the same name (and birth date)

    public CandidatePatientResults getCandidatePatients(String patientId, double minScore) throws ServiceException {
        List<StudyIndex.Study> own = studiesOf(patientId);
        List candidates = new ArrayList();
        List<String> seen = new ArrayList<String>();
        if (!own.isEmpty()) {
            for (StudyIndex.Study s : allStudies()) {
                if (!s.patientId.equals(patientId) && !seen.contains(s.patientId)
                        && s.patientName.equalsIgnoreCase(own.get(0).patientName)) {
                    double score = s.birthDate.equals(own.get(0).birthDate) ? 1.0 : 0.5;
                    if (score >= minScore) {
                        candidates.add(new CandidatePatientInfo(s.patientId, score));
                        seen.add(s.patientId);
                    }
                }
            }
        }
        return new CandidatePatientResults(candidates);
    }

    private List<StudyIndex.Study> allStudies() throws ServiceException {
        List<StudyIndex.Study> studies = new ArrayList<StudyIndex.Study>();
        for (Object order : mStore.orders()) {
            studies.add(mStore.study(((com.syrobex.datamodels.worklist.WorklistOrder) order).getAccessionNumber()));
        }
        return studies;
    }

    private List<StudyIndex.Study> studiesOf(String patientId) throws ServiceException {
        List<StudyIndex.Study> list = new ArrayList<StudyIndex.Study>();
        for (StudyIndex.Study s : allStudies()) {
            if (s.patientId.equals(patientId)) {
                list.add(s);
            }
        }
        return list;
    }

    // ---- order linking: orders dictated together are linked; a patient's orders of one day are
    // the predefined links

    public List queryLinkingInformation(WorkflowItemId itemId) throws ServiceException {
        String acc = mStore.study(itemId.getAccessionNumber()).accession;
        for (String name : mStore.dictations()) {
            List<String> orders = mStore.dictationOrders(name);
            if (orders.size() > 1 && orders.contains(acc)) {
                List linked = new ArrayList();
                for (String other : orders) {
                    linked.add(new WorkflowItemId(other, mStore.study(other).patientId));
                }
                return linked;
            }
        }
        return new ArrayList();
    }

    public List queryLinkingInformationBatch(List itemIds) throws ServiceException {
        List groups = new ArrayList();
        for (Object id : itemIds) {
            List group = queryLinkingInformation((WorkflowItemId) id);
            if (!group.isEmpty() && !groups.contains(group)) {
                groups.add(group);
            }
        }
        return groups;
    }

    public List queryPredefinedLinking(List itemIds) throws ServiceException {
        List groups = new ArrayList();
        for (Object id : itemIds) {
            StudyIndex.Study study = mStore.study(((WorkflowItemId) id).getAccessionNumber());
            List group = new ArrayList();
            for (StudyIndex.Study s : studiesOf(study.patientId)) {
                if (s.date.equals(study.date)) {
                    group.add(new WorkflowItemId(s.accession, s.patientId));
                }
            }
            if (group.size() > 1 && !groups.contains(group)) {
                groups.add(group);
            }
        }
        return groups;
    }

    // ---- scanned documents

    public ScannedDocumentQueryResult queryByOrder(String accession, String patientId) throws ServiceException {
        Path dir = mStore.dir().resolve("scanned").resolve(mStore.study(accession).accession);
        List documents = new ArrayList();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.list(dir)) {
                for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                    String name = file.getFileName().toString();
                    String type = Files.probeContentType(file);
                    documents.add(new ScannedDocumentInfo(name.replaceFirst("\\.[^.]*$", ""), "PACS", new ArrayList(List.of(new ScannedFileInfo(
                        new ScannedFileId(dir.getFileName() + "/" + name), name, name, name.replaceFirst(".*\\.", "").toUpperCase(),
                        type == null ? "application/octet-stream" : type, Files.size(file))))));
                }
            } catch (IOException e) {
                throw new ServiceException("Cannot read " + dir + ": " + e);
            }
        }
        return new ScannedDocumentQueryResult(documents, false, null);
    }

    public ScannedFileContent fetch(ScannedFileId fileId) throws ServiceException {
        Path file = mStore.dir().resolve("scanned").resolve(fileId.getId()).normalize();
        try {
            String type = Files.probeContentType(file);
            if (!file.startsWith(mStore.dir().resolve("scanned"))) {
                throw new IOException("outside the scanned documents");
            }
            return new ScannedFileContent(type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
        } catch (IOException e) {
            throw new ServiceException("No scanned file " + fileId.getId() + ": " + e);
        }
    }

    public InputStream convertAndFetch(ScannedFileId fileId, List targetImageTypes, ScannedDocumentConversionParameters params)
            throws ServiceException {
        throw new ScannedDocumentConversionServiceException("This server converts no scanned documents");
    }
}
