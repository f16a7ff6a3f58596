// Stand-in for the PACS server's dictation store: the dictations (and addenda) the viewer uploads for
// one order or several linked orders, their audio kept in <folder>/worklist/audio and their details in
// the worklist state file (see WorklistStore); as the radiologist's audio list of an order and as the
// items of the transcriptionist worklist.
package pacs.worklist;

import com.syrobex.datamodels.transcriptionistworklist.PacsTranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionState;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataException;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataUtils;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportData;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.exception.AudioNotFoundServiceException;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pacs.StudyIndex;

final class WorklistDictations {
    private WorklistDictations() {
    }

    /**
     * Keeps the audio of a dictation (or addendum) of the orders, and the report text a dictation
     * archive carries, marks them dictated by the caller and queues the dictation for transcription;
     * the audio id names the file.
     */
    static PacsAudioId store(WorklistStore store, List ids, Date reportingStartTime, WorklistAudioData data,
            boolean addendum) throws ServiceException {
        if (data == null || data.getContent() == null) {
            throw new com.syrobex.worklistservice.lib.exception.AudioUploadServiceException("No audio sent");
        }
        List<String> accessions = new ArrayList<String>();
        for (Object id : ids) {
            accessions.add(store.study(((WorkflowItemId) id).getAccessionNumber()).accession);
        }
        String name = System.currentTimeMillis() + "-" + accessions.get(0) + (data.isZipContentType() ? ".zip" : ".mp3");
        try {
            Files.write(store.audioFile(name), data.getContent());
        } catch (IOException e) {
            throw new com.syrobex.worklistservice.lib.exception.AudioUploadServiceException("Cannot keep the audio: " + e);
        }
        String by = WorklistStore.caller();
        String date = WorklistStore.format(reportingStartTime);
        List<String> changes = new ArrayList<String>();
        String key = "dictation." + name + ".";
        changes.addAll(List.of(key + "orders", String.join(",", accessions), key + "by", by, key + "date", date,
            key + "type", data.getContentType() == null ? WorklistAudioData.MP3_CONTENT_TYPE : data.getContentType(), key + "addendum", String.valueOf(addendum),
            key + "state", TranscriptionState.TRANSCRIBABLE.getName()));
        if (data.isZipContentType()) {
            try {
                ReportData report = DictationDataUtils.extractDictationData(data.getContent()).getReportData().orNull();
                changes.addAll(List.of(key + "report", report == null ? "" : report.getReportText()));
            } catch (DictationDataException e) {
                throw new com.syrobex.worklistservice.lib.exception.AudioUploadServiceException("Unreadable dictation: " + e);
            }
        }
        for (String acc : accessions) {
            String order = "order." + acc + ".";
            changes.addAll(List.of(order + "state", WorklistRequestedProcedure.LOCK_STATE_DICTATED, order + "owner", "",
                order + "status", store.status(WorklistStore.DICTATED), order + "dictatedBy", by,
                order + "dictationDate", date, order + "unlockedState", ""));
        }
        store.put(nullEmpty(changes));
        return new PacsAudioId(accessions.get(0), name);
    }

    private static String[] nullEmpty(List<String> changes) {
        String[] array = changes.toArray(new String[0]);
        for (int i = 1; i < array.length; i += 2) {
            array[i] = array[i].isEmpty() ? null : array[i];
        }
        return array;
    }

    static byte[] audio(WorklistStore store, String name) throws ServiceException {
        try {
            return Files.readAllBytes(store.audioFile(name));
        } catch (IOException | RuntimeException e) {
            throw new AudioNotFoundServiceException("No audio " + name);
        }
    }

    /** The dictations of an order, as its audio list. */
    static List audioInfos(WorklistStore store, String accession) {
        List infos = new ArrayList();
        for (String name : store.dictations()) {
            if (store.dictationOrders(name).contains(accession)) {
                WorklistAudioInfo info = new WorklistAudioInfo();
                info.setProperty(WorklistAudioInfo.AudioId, new PacsAudioId(accession, name));
                info.setProperty(WorklistAudioInfo.RecordedBy, store.user(store.dictation(name, "by")));
                info.setProperty(WorklistAudioInfo.RecordingDate, WorklistStore.parse(store.dictation(name, "date")));
                info.setProperty(WorklistAudioInfo.IsAddendum, Boolean.valueOf(store.dictation(name, "addendum")));
                infos.add(info);
            }
        }
        return infos;
    }

    private static DictationType dictationType(WorklistStore store, String name) {
        return WorklistAudioData.ZIP_CONTENT_TYPE.equals(store.dictation(name, "type"))
            ? DictationType.SYROBEX_DICTATION_ZIP : DictationType.AUDIO_MP3;
    }

    /** Every dictation as an item of the transcriptionist worklist. */
    static List<TranscriptionistWorklistItem> items(WorklistStore store) throws ServiceException {
        List<TranscriptionistWorklistItem> items = new ArrayList<TranscriptionistWorklistItem>();
        for (String name : store.dictations()) {
            TranscriptionistWorklistItem item = new TranscriptionistWorklistItem();
            item.setProperty(TranscriptionistWorklistItem.TranscriptionItemId, new PacsTranscriptionistItemId(name));
            item.setProperty(TranscriptionistWorklistItem.TranscriptionState,
                TranscriptionState.fromString(store.dictation(name, "state")));
            String owner = store.dictation(name, "owner");
            if (owner != null) {
                item.setProperty(TranscriptionistWorklistItem.TranscriptionOwnerUserName, owner);
                item.setProperty(TranscriptionistWorklistItem.TranscriptionOwnerPersonName, store.user(owner).getPersonName());
            }
            String by = store.dictation(name, "by");
            item.setProperty(TranscriptionistWorklistItem.DictationAuthorUserName, by);
            item.setProperty(TranscriptionistWorklistItem.DictationAuthorPersonName, store.user(by).getPersonName());
            item.setProperty(TranscriptionistWorklistItem.DictationDate, WorklistStore.parse(store.dictation(name, "date")));
            item.setProperty(TranscriptionistWorklistItem.DictationType, dictationType(store, name));
            item.setProperty(TranscriptionistWorklistItem.IsAddendum, Boolean.valueOf(store.dictation(name, "addendum")));
            for (String acc : store.dictationOrders(name)) {
                item.addOrderMetadata(metadata(store.study(acc), store, acc));
            }
            items.add(item);
        }
        return items;
    }

    private static TranscriptionistOrderMetadata metadata(StudyIndex.Study study, WorklistStore store, String acc) {
        TranscriptionistOrderMetadata order = new TranscriptionistOrderMetadata();
        order.setProperty(TranscriptionistOrderMetadata.AccessionNumber, acc);
        order.setProperty(TranscriptionistOrderMetadata.PatientId, study.patientId);
        order.setProperty(TranscriptionistOrderMetadata.PatientName, WorklistStore.personName(study.patientName));
        order.setProperty(TranscriptionistOrderMetadata.PatientSex, study.sex);
        order.setProperty(TranscriptionistOrderMetadata.PatientDateOfBirth, WorklistStore.date(study.birthDate, ""));
        order.setProperty(TranscriptionistOrderMetadata.ReferringDoctor, WorklistStore.personName(study.referringPhysician));
        order.setProperty(TranscriptionistOrderMetadata.NormalizedPriority, store.order(acc, "priority"));
        TranscriptionistWorklistProcedure procedure = new TranscriptionistWorklistProcedure();
        procedure.setProperty(TranscriptionistWorklistProcedure.RequestedProcedureId, acc);
        procedure.setProperty(TranscriptionistWorklistProcedure.StudyDescription, study.description);
        TranscriptionistWorklistProcedureStep step = new TranscriptionistWorklistProcedureStep();
        step.setProperty(TranscriptionistWorklistProcedureStep.ScheduledProcedureStepId, acc);
        step.setProperty(TranscriptionistWorklistProcedureStep.Modality, String.join("\\", study.modalities()));
        step.setProperty(TranscriptionistWorklistProcedureStep.Priority, store.order(acc, "priority"));
        Date observed = WorklistStore.date(study.date, study.time);
        step.setProperty(TranscriptionistWorklistProcedureStep.ObservationDateTime, observed);
        step.setProperty(TranscriptionistWorklistProcedureStep.RequestedDateTime, observed);
        step.setProperty(TranscriptionistWorklistProcedureStep.CompletionDateTime, observed);
        procedure.addProcedureStep(step);
        order.addRequestedProcedure(procedure);
        return order;
    }
}
