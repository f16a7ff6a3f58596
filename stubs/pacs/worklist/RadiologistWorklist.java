// Stand-in for the PACS server's radiologist worklist on /WorklistService/WorklistService: the worklist
// queries (WorklistProtocol5: the folder's orders filtered by the asked worklist and the client's
// Match, through the product's own WorklistSearchUtilities), the dictation workflow of the orders
// (WorkflowProtocol7: reserve, dictate, drafts, upload of the audio, addenda, sign) and the signing
// list (SigningProtocol1/2), all kept by WorklistStore.
package pacs.worklist;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.datamodels.signing.PacsSigningItemId;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.PacsDraftId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudio;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistDraftInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.SigningServices1;
import com.syrobex.worklistservice.lib.SigningServices2;
import com.syrobex.worklistservice.lib.WorkflowServices7;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;
import com.syrobex.worklistservice.lib.WorklistSearchUtilities;
import com.syrobex.worklistservice.lib.WorklistServices5;
import com.syrobex.worklistservice.lib.exception.WorkflowLockingException;
import com.syrobex.worklistservice.lib.exception.WorkflowServiceException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

final class RadiologistWorklist implements WorklistServices5, WorkflowServices7, SigningServices1, SigningServices2 {
    private final WorklistStore mStore;

    RadiologistWorklist(WorklistStore store) {
        mStore = store;
    }

    // ---- WorklistServices5

    public MatchResult queryOrdersWithoutReports(WorklistId worklistId, Match criteria) throws ServiceException {
        List orders = WorklistSearchUtilities.filterOrders(ofWorklist(worklistId, false), criteria);
        return MatchResult.create(criteria, new WorklistQueryResult(false, orders));
    }

    public List queryOrderCounts(WorklistId worklistId, List criteriaList) throws ServiceException {
        List orders = ofWorklist(worklistId, false);
        List counts = new ArrayList();
        for (Object criteria : criteriaList) {
            Match match = (Match) criteria;
            counts.add(MatchResult.create(match, Integer.valueOf(WorklistSearchUtilities.filterOrders(orders, match).size()),
                !WorklistSearchUtilities.isSupported(match), false));
        }
        return counts;
    }

    /** The orders of a worklist: READY those to dictate, DICTATED_BY_ME the caller's, NOT_READY none here (every study is complete). */
    private List ofWorklist(WorklistId worklistId, boolean withReports) {
        List list = new ArrayList();
        for (WorklistOrder order : mStore.orders()) {
            WorklistRequestedProcedure procedure = order.getRequestedProcedures().iterator().next();
            String state = procedure.getProperty(WorklistRequestedProcedure.LockState);
            boolean wanted = WorklistId.OVERVIEW.equals(worklistId) || WorklistId.POINT_QUERY_INTERNAL.equals(worklistId)
                || WorklistId.READY.equals(worklistId) && !WorklistRequestedProcedure.LOCK_STATE_DICTATED.equals(state)
                    && !WorklistRequestedProcedure.LOCK_STATE_TRANSCRIBED.equals(state)
                || WorklistId.DICTATED_BY_ME.equals(worklistId)
                    && WorklistStore.caller().equals(procedure.getProperty(WorklistRequestedProcedure.ReportingDoctorId));
            if (wanted) {
                list.add(withReports ? order : withoutReport(order));
            }
        }
        return list;
    }

    private static WorklistOrder withoutReport(WorklistOrder order) {
        order.setProperty(WorklistOrder.Report, null);
        return order;
    }

    public List getOrdersByAccessionNumbers(List accessions) throws ServiceException {
        return byAccession(accessions, true);
    }

    public List getOrdersByAccessionNumbersWithoutReports(List accessions) throws ServiceException {
        return byAccession(accessions, false);
    }

    private List byAccession(List accessions, boolean withReports) {
        List list = new ArrayList();
        for (WorklistOrder order : mStore.orders()) {
            if (accessions.contains(order.getAccessionNumber())) {
                list.add(withReports ? order : withoutReport(order));
            }
        }
        return list;
    }

    public List getOrdersByPatientIds(List patientIds) throws ServiceException {
        return byPatient(patientIds, true);
    }

    public List getOrdersByPatientIdsWithoutReports(List patientIds) throws ServiceException {
        return byPatient(patientIds, false);
    }

    private List byPatient(List patientIds, boolean withReports) {
        List list = new ArrayList();
        for (WorklistOrder order : mStore.orders()) {
            if (patientIds.contains(order.getPatient().getPatientId())) {
                list.add(withReports ? order : withoutReport(order));
            }
        }
        return list;
    }

    public Map getServiceProperties() {
        Map properties = new HashMap();
        properties.put("In Progress Statuses", new ArrayList(List.of(mStore.status(WorklistStore.DICTATED),
            mStore.status(WorklistStore.TRANSCRIBED))));
        properties.put("In Progress Query Support", Boolean.TRUE);
        properties.put("Dictated Query Support", Boolean.TRUE);
        properties.put("ComputedOrderStatus Query Support", Boolean.TRUE);
        return properties;
    }

    // ---- WorkflowServices7: one order

    public void reserveForDictation(WorkflowItemId id) throws ServiceException {
        lock(List.of(id), WorklistRequestedProcedure.LOCK_STATE_DICTATE_RESERVED, WorklistStore.caller());
    }

    public void reserveForDictationByUser(WorklistUser user, WorkflowItemId id) throws ServiceException {
        lock(List.of(id), WorklistRequestedProcedure.LOCK_STATE_DICTATE_RESERVED, user.getUsername());
    }

    public void unreserveForDictation(WorkflowItemId id) throws ServiceException {
        unlock(List.of(id));
    }

    public void startDictation(WorkflowItemId id) throws ServiceException {
        lock(List.of(id), WorklistRequestedProcedure.LOCK_STATE_DICTATING, WorklistStore.caller());
    }

    public void extendDictation(WorkflowItemId id) throws ServiceException {
        extendDictations(List.of(id), false);
    }

    public void cancelDictation(WorkflowItemId id) throws ServiceException {
        unlock(List.of(id));
    }

    public WorklistAudioId finishDictation(WorkflowItemId id, Date reportingStartTime, WorklistAudioData data)
            throws ServiceException {
        return finishDictations(List.of(id), reportingStartTime, data, false);
    }

    public WorklistAudioId addAddendum(WorkflowItemId id, Date reportingStartTime, WorklistAudioData data)
            throws ServiceException {
        return addAddenda(List.of(id), reportingStartTime, data, false);
    }

    public WorklistAudio getAudioFile(WorklistAudioId audioId) throws ServiceException {
        String name = ((PacsAudioId) audioId).getFilename();
        for (Object info : WorklistDictations.audioInfos(mStore, ((PacsAudioId) audioId).getPacsKey())) {
            if (audioId.equals(((WorklistAudioInfo) info).getAudioId())) {
                return new WorklistAudio(new WorklistAudioData(mStore.dictation(name, "type"),
                    WorklistDictations.audio(mStore, name)), (WorklistAudioInfo) info);
            }
        }
        throw new com.syrobex.worklistservice.lib.exception.AudioNotFoundServiceException("No audio " + audioId);
    }

    public void modifyPriority(WorkflowItemId id, String priority) throws ServiceException {
        mStore.put("order." + mStore.study(id.getAccessionNumber()).accession + ".priority", priority);
    }

    public void addEmergencyImpression(WorkflowItemId id, WorklistImpression impression) throws ServiceException {
        throw new WorkflowServiceException("Emergency impressions are not kept by this server");
    }

    public boolean isDegraded() {
        return false;
    }

    public List getDictatingUsers() {
        List users = new ArrayList();
        for (String name : mStore.userNames()) {
            users.add(mStore.user(name));
        }
        return users;
    }

    public void signDictationReport(WorkflowItemId id, Date reportingStartTime, String reportText) throws ServiceException {
        signDictationReports(List.of(id), reportingStartTime, reportText, false);
    }

    public void signAddendumReport(WorkflowItemId id, Date reportingStartTime, String reportText) throws ServiceException {
        signAddendumReports(List.of(id), reportingStartTime, reportText, false);
    }

    // ---- WorkflowServices5..7: several (linked) orders

    public WorklistDraft startOrGetDictationDraft(List ids, boolean isLinked) throws ServiceException {
        return startDraft(ids, false);
    }

    public WorklistDraft startOrGetAddendumDraft(List ids, boolean isLinked) throws ServiceException {
        return startDraft(ids, true);
    }

    /** Locks the orders for the caller and hands back the draft kept for the first of them, null when none is kept
     *  (the viewer resumes a draft it is handed, its data unpacked). */
    private WorklistDraft startDraft(List ids, boolean addendum) throws ServiceException {
        lock(ids, addendum ? WorklistRequestedProcedure.LOCK_STATE_ADDENDING : WorklistRequestedProcedure.LOCK_STATE_DICTATING,
            WorklistStore.caller());
        String acc = ((WorkflowItemId) ids.get(0)).getAccessionNumber();
        Path draft = draftFile(acc);
        if (!Files.isRegularFile(draft)) {
            return null;
        }
        WorklistDraftInfo info = new WorklistDraftInfo();
        info.setProperty(WorklistDraftInfo.DraftId, new PacsDraftId(acc));
        info.setProperty(WorklistDraftInfo.IsAddendum, Boolean.valueOf(addendum));
        info.setProperty(WorklistDraftInfo.Owner, mStore.user(WorklistStore.caller()));
        info.setProperty(WorklistDraftInfo.CreationDate, WorklistStore.parse(mStore.order(acc, "draftDate")));
        return new WorklistDraft(new WorklistDraftData(mStore.order(acc, "draftType"), read(draft)), info);
    }

    private Path draftFile(String acc) {
        return mStore.dir().resolve("drafts").resolve(acc);
    }

    private static byte[] read(Path file) throws ServiceException {
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            throw new WorkflowServiceException("Cannot read " + file + ": " + e);
        }
    }

    public void saveDictationDrafts(List ids, WorklistDraftData data, boolean isLinked) throws ServiceException {
        saveDrafts(ids, data, WorklistRequestedProcedure.LOCK_STATE_DICTATE_PARKED);
    }

    public void saveAddendumDrafts(List ids, WorklistDraftData data, boolean isLinked) throws ServiceException {
        saveDrafts(ids, data, WorklistRequestedProcedure.LOCK_STATE_ADDENDUM_PARKED);
    }

    private void saveDrafts(List ids, WorklistDraftData data, String state) throws ServiceException {
        for (Object id : ids) {
            String acc = mStore.study(((WorkflowItemId) id).getAccessionNumber()).accession;
            try {
                Files.createDirectories(draftFile(acc).getParent());
                Files.write(draftFile(acc), data.getContent());
            } catch (IOException e) {
                throw new WorkflowServiceException("Cannot keep the draft: " + e);
            }
            mStore.put("order." + acc + ".draftType", data.getContentType(), "order." + acc + ".draftDate",
                WorklistStore.format(null));
        }
        lock(ids, state, WorklistStore.caller());
    }

    public void resumeDictationDrafts(List ids, boolean isLinked) throws ServiceException {
        lock(ids, WorklistRequestedProcedure.LOCK_STATE_DICTATING, WorklistStore.caller());
    }

    public void resumeAddendumDrafts(List ids, boolean isLinked) throws ServiceException {
        lock(ids, WorklistRequestedProcedure.LOCK_STATE_ADDENDING, WorklistStore.caller());
    }

    public void cancelDictations(List ids, boolean isLinked) throws ServiceException {
        unlock(ids);
    }

    public void cancelAddenda(List ids, boolean isLinked) throws ServiceException {
        unlock(ids);
    }

    public void extendDictations(List ids, boolean isLinked) throws ServiceException {
        for (Object id : ids) {
            String acc = mStore.study(((WorkflowItemId) id).getAccessionNumber()).accession;
            if (!WorklistStore.caller().equals(mStore.order(acc, "owner"))) {
                throw new WorkflowLockingException("The order " + acc + " is not locked by " + WorklistStore.caller());
            }
        }
    }

    public WorklistAudioId finishDictations(List ids, Date reportingStartTime, WorklistAudioData data, boolean isLinked)
            throws ServiceException {
        return finish(ids, reportingStartTime, data, false);
    }

    public WorklistAudioId addAddenda(List ids, Date reportingStartTime, WorklistAudioData data, boolean isLinked)
            throws ServiceException {
        return finish(ids, reportingStartTime, data, true);
    }

    public WorklistAudioId finishDictationsWithReport(List ids, Date reportingStartTime, WorklistAudioData data,
            boolean isLinked) throws ServiceException {
        return finish(ids, reportingStartTime, data, false);
    }

    public WorklistAudioId addAddendaWithReport(List ids, Date reportingStartTime, WorklistAudioData data, boolean isLinked)
            throws ServiceException {
        return finish(ids, reportingStartTime, data, true);
    }

    private WorklistAudioId finish(List ids, Date reportingStartTime, WorklistAudioData data, boolean addendum)
            throws ServiceException {
        for (Object id : ids) {
            try {
                Files.deleteIfExists(draftFile(((WorkflowItemId) id).getAccessionNumber()));
            } catch (IOException e) {
                throw new WorkflowServiceException("Cannot drop the draft: " + e);
            }
        }
        return WorklistDictations.store(mStore, ids, reportingStartTime, data, addendum);
    }

    /** Signs the orders' reports; a report text sent (typed by the radiologist himself) becomes their report, and he its doctor. */
    public void signDictationReports(List ids, Date reportingStartTime, String reportText, boolean isLinked)
            throws ServiceException {
        sign(ids, reportText, false);
    }

    /** As signDictationReports; a text sent is the addendum, added to the report, which keeps its doctor. */
    public void signAddendumReports(List ids, Date reportingStartTime, String reportText, boolean isLinked)
            throws ServiceException {
        sign(ids, reportText, true);
    }

    private void sign(List ids, String reportText, boolean addendum) throws ServiceException {
        for (Object id : ids) {
            String acc = mStore.study(((WorkflowItemId) id).getAccessionNumber()).accession;
            if (reportText != null && !reportText.isEmpty()) {
                boolean added = addendum && mStore.report(acc) != null;
                // typed as the report, the caller is its reporting doctor (as a dictation makes him); an addendum keeps the report's
                mStore.put("order." + acc + ".typedReport", added ? mStore.report(acc) + "\n\nADDENDUM:\n" + reportText : reportText,
                    "order." + acc + ".state", WorklistRequestedProcedure.LOCK_STATE_TRANSCRIBED,
                    "order." + acc + ".dictatedBy", added ? mStore.order(acc, "dictatedBy") : WorklistStore.caller(),
                    "order." + acc + ".dictationDate", added ? mStore.order(acc, "dictationDate") : WorklistStore.format(null));
            }
            sign(acc);
        }
    }

    /** Marks the order's report (its transcribed text) signed by the caller, the order unlocked with no lock state left
     *  (the record then shows the signed status), and keeps it as the order's report. */
    private void sign(String acc) throws ServiceException {
        if (mStore.report(acc) == null) {
            throw new WorkflowServiceException("The order " + acc + " has no report to sign");
        }
        mStore.put("order." + acc + ".status", mStore.status(WorklistStore.SIGNED), "order." + acc + ".signedBy",
            WorklistStore.caller(), "order." + acc + ".signedDate", WorklistStore.format(null), "order." + acc + ".owner", null,
            "order." + acc + ".unlockedState", null, "order." + acc + ".state", null);
        // the PACS keeps the signed report where its report viewers read it (pacs.Reports), as plain text
        Path file = mStore.dir().resolveSibling("reports").resolve(acc + ".report");
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, "Status: Final\nReporting MD: " + WorklistStore.caller() + "\n\n" + plainText(mStore.report(acc)) + "\n");
        } catch (IOException e) {
            throw new WorkflowServiceException("Unable to keep the signed report of " + acc + ": " + e);
        }
    }

    /** The text of the editor's HTML report (its lines ended by br or a paragraph), for the report file. */
    private static String plainText(String html) {
        String text = html.replaceAll("(?i)<br\\s*/?>|</p>|</div>", "\n").replaceAll("<[^>]*>", "");
        return StringEscapeUtils.unescapeHtml(text).trim();
    }

    public boolean isWorklistAssignmentSuspended() {
        return Boolean.parseBoolean(mStore.get("user." + WorklistStore.caller() + ".assignmentSuspended"));
    }

    public void setWorklistAssignmentSuspended(boolean suspended) throws ServiceException {
        mStore.put("user." + WorklistStore.caller() + ".assignmentSuspended", String.valueOf(suspended));
    }

    /** Locks the orders in the state for the user; an order locked by someone else refuses. */
    private void lock(List ids, String state, String user) throws ServiceException {
        List<String> changes = new ArrayList<String>();
        for (Object id : ids) {
            String acc = mStore.study(((WorkflowItemId) id).getAccessionNumber()).accession;
            String owner = mStore.order(acc, "owner");
            if (owner != null && !owner.equals(user)) {
                throw new WorkflowLockingException("The order " + acc + " is locked by " + owner);
            }
            changes.addAll(List.of("order." + acc + ".state", state, "order." + acc + ".owner", user));
            if (mStore.order(acc, "unlockedState") == null) {
                String previous = mStore.order(acc, "state");
                changes.addAll(List.of("order." + acc + ".unlockedState",
                    previous == null ? WorklistRequestedProcedure.LOCK_STATE_DICTATABLE : previous));
            }
        }
        mStore.put(changes.toArray(new String[0]));
    }

    /** Gives the orders back in the state they had before they were locked. */
    private void unlock(List ids) throws ServiceException {
        for (Object id : ids) {
            String acc = mStore.study(((WorkflowItemId) id).getAccessionNumber()).accession;
            mStore.put("order." + acc + ".state", mStore.order(acc, "unlockedState"), "order." + acc + ".owner", null,
                "order." + acc + ".unlockedState", null);
        }
    }

    // ---- SigningServices1/2: the transcribed reports of the caller's dictations

    public boolean isSigningAvailable() {
        return true;
    }

    public int getSigningCount() {
        return getItemsToSign().size();
    }

    public List getItemsToSign() {
        List items = new ArrayList();
        String transcribed = mStore.status(WorklistStore.TRANSCRIBED);
        for (WorklistOrder order : mStore.orders()) {
            String acc = order.getAccessionNumber();
            if (transcribed.equals(mStore.order(acc, "status")) && WorklistStore.caller().equals(mStore.order(acc, "dictatedBy"))) {
                items.add(new SigningItem(new PacsSigningItemId(acc), new ArrayList(List.of(withoutReport(order)))));
            }
        }
        return items;
    }

    public Map getReports(List signingItemIds) {
        Map reports = new LinkedHashMap();
        for (Object id : signingItemIds) {
            String acc = ((PacsSigningItemId) id).getId();
            if (mStore.report(acc) != null) {
                reports.put(id, new ReportToSign(mStore.report(acc), mStore.order(acc, "reportVersion")));
            }
        }
        return reports;
    }

    /** Signs the report as the To Sign screen sends it (the whole report, HTML, as the caller read and maybe edited
     *  it: edited, it becomes the report as of the order's latest transcribed dictation, later addenda following it);
     *  answers the report's current version, which differs from the one signed when an addendum came in meanwhile. */
    public String sign(SigningItemId signingItemId, String contentVersion, String reportContent) throws ServiceException {
        String acc = ((PacsSigningItemId) signingItemId).getId();
        if (!reportContent.equals(mStore.report(acc))) {
            String latest = null;
            for (String name : mStore.dictations()) {
                latest = mStore.dictation(name, "report") != null && mStore.dictationOrders(name).contains(acc) ? name : latest;
            }
            mStore.put("order." + acc + ".report." + latest, reportContent);
        }
        sign(acc);
        return mStore.order(acc, "reportVersion");
    }

    public void startReportSignature(SigningItemId signingItemId) throws ServiceException {
        String acc = ((PacsSigningItemId) signingItemId).getId();
        lock(List.of(new WorkflowItemId(acc, mStore.study(acc).patientId)), mStore.order(acc, "state"), WorklistStore.caller());
    }

    public void cancelReportSignature(SigningItemId signingItemId) throws ServiceException {
        String acc = ((PacsSigningItemId) signingItemId).getId();
        unlock(List.of(new WorkflowItemId(acc, mStore.study(acc).patientId)));
    }
}
