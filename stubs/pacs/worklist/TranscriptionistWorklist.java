// Stand-in for the PACS server's transcriptionist worklist on
// /TranscriptionistWorklistService/TranscriptionistWorklistService: the uploaded dictations as worklist
// items filtered by the client's Match (TranscriptionistWorklistProtocol1, through the product's own
// TranscriptionistWorklistSearchUtilities), and their transcription (TranscriptionistWorkflowProtocol3:
// reserve, start, the audio for playback, the typed report kept on the dictation's orders, which are
// then transcribed and wait for the radiologist's signature). Kept by WorklistStore.
package pacs.worklist;

import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;

import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudio;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioData;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistAudioInfo;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices3;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistSearchUtilities;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorklistServices1;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowException;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowLockingException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TranscriptionistWorklist implements TranscriptionistWorklistServices1, TranscriptionistWorkflowServices3 {
    private final WorklistStore mStore;

    TranscriptionistWorklist(WorklistStore store) {
        mStore = store;
    }

    public MatchResult query(Match query) throws ServiceException {
        return MatchResult.create(query, new TranscriptionistQueryResult(
            TranscriptionistWorklistSearchUtilities.filterItems(WorklistDictations.items(mStore), query), false));
    }

    public List getItemCount(List queries) throws ServiceException {
        return TranscriptionistWorklistSearchUtilities.getNumberOfMatchingItems(queries, WorklistDictations.items(mStore));
    }

    public Map getServiceProperties() {
        return new HashMap();
    }

    /** The text of the dictation: the one sent with it, or as transcribed so far. */
    public Report getReport(TranscriptionistItemId item) throws ServiceException {
        orders(item);
        String report = mStore.dictation(name(item), "report");
        return new Report(report == null ? "" : report);
    }

    private List<String> orders(TranscriptionistItemId item) throws ServiceException {
        List<String> orders = mStore.dictationOrders(name(item));
        if (orders.isEmpty()) {
            throw new TranscriptionistWorkflowException("No dictation " + name(item));
        }
        return orders;
    }

    private static String name(TranscriptionistItemId item) {
        return ((PacsTranscriptionistItemId) item).getId();
    }

    public TranscriptionistAudio getAudioFile(TranscriptionistItemId item) throws ServiceException {
        String name = name(item);
        orders(item);
        TranscriptionistAudioInfo info = new TranscriptionistAudioInfo();
        info.setProperty(TranscriptionistAudioInfo.RecordedBy, mStore.dictation(name, "by"));
        info.setProperty(TranscriptionistAudioInfo.RecordingDate, WorklistStore.parse(mStore.dictation(name, "date")));
        return new TranscriptionistAudio(new TranscriptionistAudioData(mStore.dictation(name, "type"),
            WorklistDictations.audio(mStore, name)), info);
    }

    public TranscriptionistAudio getDictationData(TranscriptionistItemId item) throws ServiceException {
        return getAudioFile(item);
    }

    public void startTranscription(TranscriptionistItemId item) throws ServiceException {
        lock(item, TranscriptionState.TRANSCRIBING, WorklistStore.caller());
        for (String acc : orders(item)) {
            mStore.put("order." + acc + ".state", WorklistRequestedProcedure.LOCK_STATE_TRANSCRIBING);
        }
    }

    public void cancelTranscription(TranscriptionistItemId item) throws ServiceException {
        lock(item, TranscriptionState.TRANSCRIBABLE, null);
        for (String acc : orders(item)) {
            mStore.put("order." + acc + ".state", WorklistRequestedProcedure.LOCK_STATE_DICTATED);
        }
    }

    /**
     * Keeps the typed text as the dictation's (so as its orders' report, or addendum) and marks the
     * orders transcribed, to be signed by the dictating radiologist.
     */
    public void finishTranscription(TranscriptionistItemId item, Date datePrinted, Report report) throws ServiceException {
        String name = name(item);
        String owner = mStore.dictation(name, "owner");
        if (owner != null && !owner.equals(WorklistStore.caller())) {
            throw new TranscriptionistWorkflowLockingException("The dictation is being transcribed by " + owner);
        }
        mStore.put("dictation." + name + ".report", report.getReportText());
        for (String acc : orders(item)) {
            mStore.put("order." + acc + ".reportVersion", WorklistStore.format(datePrinted),
                "order." + acc + ".state", WorklistRequestedProcedure.LOCK_STATE_TRANSCRIBED,
                "order." + acc + ".status", mStore.status(WorklistStore.TRANSCRIBED),
                "order." + acc + ".transcribedBy", WorklistStore.caller());
        }
        lock(item, TranscriptionState.TRANSCRIBED, null);
    }

    public void reserveForTranscription(List items) throws ServiceException {
        for (Object item : items) {
            lock((TranscriptionistItemId) item, TranscriptionState.RESERVED, WorklistStore.caller());
        }
    }

    public void unreserveForTranscription(List items) throws ServiceException {
        for (Object item : items) {
            lock((TranscriptionistItemId) item, TranscriptionState.TRANSCRIBABLE, null);
        }
    }

    public void reserveForTranscriptionByUser(Transcriptionist transcriptionist, List items) throws ServiceException {
        for (Object item : items) {
            lock((TranscriptionistItemId) item, TranscriptionState.RESERVED, transcriptionist.getUsername());
        }
    }

    public List getTranscribingUsers() {
        List users = new ArrayList();
        for (String name : mStore.userNames()) {
            users.add(new Transcriptionist(name, mStore.user(name).getPersonName()));
        }
        return users;
    }

    /** Puts the dictation in the state for the user (null: nobody); one held by someone else refuses. */
    private void lock(TranscriptionistItemId item, TranscriptionState state, String user) throws ServiceException {
        String name = name(item);
        orders(item);
        String owner = mStore.dictation(name, "owner");
        if (owner != null && !owner.equals(WorklistStore.caller()) && !owner.equals(user)) {
            throw new TranscriptionistWorkflowLockingException("The dictation is held by " + owner);
        }
        mStore.put("dictation." + name + ".state", state.getName(), "dictation." + name + ".owner", user);
    }
}
