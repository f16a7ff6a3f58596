/*
 * Builds the Runnables that the base transfer manager runs for each stage of moving dictation
 * data: WAV-to-MP3 conversion with tags, MP3 audio upload, draft upload, and the build, conversion
 * and upload of a dictation archive zip. Each factory method wires stores from the store manager,
 * a listener from the superclass, and the user name and notifier from the worklist data service.
 * The conversion runnables hand their output file to a finalizer that puts it in an MP3 store.
 * Archive creation reads the archive MP3 back, zips it with metadata and stores the zip, which the
 * archive upload then sends. Both upload strategies need a workflow service at send time and throw
 * DataUploadException when it is absent.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.audio.mp3.DefaultMp3TagWriter;
import com.syrobex.audio.mp3.LameMp3Converter;
import com.syrobex.audio.mp3.Mp3Converter;
import com.syrobex.audio.mp3.Mp3TagWriter;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistAudioData;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationDataException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.transfermanager.Mp3ConversionRunnable.AudioTagsSupplier;
import com.syrobex.rwl.dictation.transfermanager.Mp3ConversionRunnable.ConversionFinalizer;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataTransformException;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataTransformRunnable;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataUploadException;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataUploadRunnable;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DataUploadStrategy;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;
import com.syrobex.rwl.dictation.transfermanager.archivedata.TransformRunnable;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklistservice.lib.WorkflowServices6;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Transfer manager whose stages convert audio to MP3 and send drafts, audio and dictation archives
 * through the worklist workflow services.
 */
public class InteleDictationTransferManager extends AbstractTransferManager {

    private final Mp3Converter mMp3Converter;
    private final Mp3TagWriter mMp3TagWriter;
    /**
     * Not null-checked in the constructor, unlike the converter and tag writer, so a null value
     * only fails once a conversion asks it for tags.
     */
    private final AudioTagsSupplier mAudioTagsSupplier;

    /**
     * Builds its own sound store manager rooted at driveDirectory, using the notifier, PACS
     * identifier and user name taken from worklistService.
     */
    @VisibleForTesting
    InteleDictationTransferManager(WorklistDataService worklistService, WorklistAuditSender worklistAuditSender,
        Mp3Converter mp3Converter, Mp3TagWriter mp3TagWriter, String driveDirectory,
        AudioTagsSupplier audioTagsSupplier) {
        // worklistService is dereferenced here before super runs, so a null service throws at once
        // rather than inside the superclass.
        this(worklistService, worklistAuditSender, mp3Converter, mp3TagWriter,
            new InteleDictationSoundStoreManager(worklistService.getNotifier(), worklistService.getPacsIdentifier(),
                worklistService.getUser().getUsername(), driveDirectory), audioTagsSupplier);
    }

    @VisibleForTesting
    InteleDictationTransferManager(WorklistDataService worklistService, WorklistAuditSender worklistAuditSender,
        Mp3Converter mp3Converter, Mp3TagWriter mp3TagWriter, AbstractSoundStoreManager storeManager,
        AudioTagsSupplier audioTagsSupplier) {
        super(worklistService, worklistAuditSender, storeManager);

        // checkNotNull throws NullPointerException straight away, so a bad converter or tag writer
        // is caught at construction instead of during a background conversion.
        mMp3Converter = Preconditions.checkNotNull(mp3Converter);
        mMp3TagWriter = Preconditions.checkNotNull(mp3TagWriter);
        mAudioTagsSupplier = audioTagsSupplier;
    }

    /**
     * Production entry point: LAME conversion, the default tag writer, a null drive directory and
     * tags built by createDefaultAudioTagsSupplier.
     */
    public InteleDictationTransferManager(WorklistDataService worklistService,
            WorklistAuditSender worklistAuditSender) {
        this(worklistService, worklistAuditSender, new LameMp3Converter(), new DefaultMp3TagWriter(), (String) null,
            createDefaultAudioTagsSupplier(worklistService));
    }

    @Override
    Runnable createDraftUploadRunnable(String uniqueId, final DraftMetaData metaData) {
        // The draft is read from the draft store under uniqueId by the strategy below, while the
        // draft metadata store is passed alongside it.
        return new DataUploadRunnable(uniqueId, getWorklistDataService().getUser().getUsername(),
            getWorklistDataService().getNotifier(), metaData, createDraftUploadListener(),
            getStoreManager().getDraftMetaDataStore(), getStoreManager().getDraftStore(),
            createDraftUploadStrategy(uniqueId, metaData, getStoreManager().getDraftStore()), true);
    }

    @Override
    Runnable createAudioConversionRunnable(final String uniqueId, TransferMetaData metaData) {
        // Moves the finished MP3 into the MP3 sound store under the same uniqueId, which is where
        // createAudioUploadRunnable later reads it from.
        ConversionFinalizer audioFinalizer = new ConversionFinalizer() {

            @Override
            public void finalize(File file) throws TransferException {
                try {
                    getStoreManager().getMp3SoundStore().store(uniqueId, file);
                } catch (FileNotFoundException e) {
                    // Both I/O failures are wrapped in TransferException, so the conversion
                    // runnable has only one failure type to handle.
                    throw new TransferException(e);
                } catch (IOException e) {
                    throw new TransferException(e);
                }
            }
        };

        // Given the WAV sound store and transfer metadata store as its inputs; the Converter
        // wrapper is created fresh for each runnable around the shared mMp3Converter.
        Mp3ConversionRunnable audioConversionRunnable = new Mp3ConversionRunnable(uniqueId, getWorklistDataService()
                .getUser().getUsername(), getWorklistDataService().getNotifier(), metaData,
            createAudioConversionListener(), mAudioTagsSupplier, new Converter(mMp3Converter), mMp3TagWriter,
            getStoreManager().getWavSoundStore(), getStoreManager().getTransferMetadataStore(), audioFinalizer);

        return audioConversionRunnable;
    }

    @Override
    Runnable createAudioUploadRunnable(final String uniqueId, TransferMetaData metaData) {
        // Reads from the MP3 sound store that the conversion finalizer fills, and receives both
        // workflow service versions plus the audit sender.
        Mp3UploadRunnable audioUploadRunnable = new Mp3UploadRunnable(uniqueId, getWorklistDataService().getUser()
                .getUsername(), getWorklistDataService().getNotifier(), metaData, createAudioUploadListener(),
            getStoreManager().getTransferMetadataStore(), getStoreManager().getMp3SoundStore(), getWorkflowServices1(),
            getWorkflowServices5(), getAuditSender());
        return audioUploadRunnable;
    }

    @Override
    Runnable createDictationArchiveCreationRunnable(String uniqueId, DictationArchiveMetadata archiveData) {
        // A single listener instance serves both the outer DataTransformRunnable and
        // cleanMp3AndNotify, so completion is reported through the same object.
        TransferProcessListener listener = createDictationArchiveCreationListener();
        TransformRunnable transformRunnable = new TransformRunnable() {
            @Override
            public void run() throws DataTransformException {
                // The MP3 is only removed after the zip has been stored; if building or storing
                // the zip throws, the MP3 stays and cleanMp3AndNotify is never reached.
                try {
                    byte[] mp3Bytes = loadMp3(uniqueId);

                    createAndStoreZip(uniqueId, archiveData, mp3Bytes);

                    cleanMp3AndNotify(uniqueId, archiveData, listener, mp3Bytes);
                } catch (IOException e) {
                    // Every checked failure is wrapped in DataTransformException, the only checked
                    // type TransformRunnable.run declares.
                    throw new DataTransformException(e);
                } catch (DictationDataException e) {
                    throw new DataTransformException(e);
                } catch (ParseException e) {
                    throw new DataTransformException(e);
                }
            }

            private void cleanMp3AndNotify(String uniqueId, DictationArchiveMetadata archiveData,
                    TransferProcessListener listener, byte[] mp3Bytes) {
                try {
                    // A null array means loadMp3 found no MP3, so there is nothing to delete.
                    if (mp3Bytes != null) {
                        getStoreManager().getMp3DictationArchiveStore().remove(uniqueId);
                    }
                } catch (IOException e) {
                    // A failed delete is only logged, because the archive zip already exists at
                    // this point and the task should still count as done.
                    DebugUtilities.printWarning("Failed to delete mp3 file[" + uniqueId + "]. Cause: "
                        + e.getMessage());
                } finally {
                    // In finally, so the listener hears of completion even when remove throws an
                    // unchecked exception.
                    listener.taskCompleted(uniqueId, archiveData);
                }
            }

            private void createAndStoreZip(String uniqueId, DictationArchiveMetadata archiveData, byte[] mp3Bytes)
                    throws DictationDataException, IOException {
                // An absent Optional lets the archive be built without audio when no MP3 was
                // found.
                byte[] dictationArchiveBytes = createDictationArchiveZipBytes(archiveData,
                    Optional.<byte[]>fromNullable(mp3Bytes), getWorklistDataService());
                getStoreManager().getDictationArchiveStore().store(uniqueId, dictationArchiveBytes);
            }

            // A missing MP3 is not an error: FileNotFoundException becomes a null result, while
            // other IOExceptions and ParseException propagate to run.
            private byte[] loadMp3(String uniqueId) throws IOException, ParseException {
                byte[] mp3Bytes = null;
                try {
                    // The cast relies on the archive MP3 store returning a byte array for an item
                    // stored by the archive conversion finalizer.
                    mp3Bytes = (byte[]) getStoreManager().getMp3DictationArchiveStore().load(uniqueId);
                } catch (FileNotFoundException e) {
                    DebugUtilities.printTrace("Mp3 not available for dictation archive[" + uniqueId + "]");
                }
                return mp3Bytes;
            }
        };

        // Given the archive metadata store and the MP3 archive store, and delegates the actual
        // work to transformRunnable.
        return new DataTransformRunnable(uniqueId, getWorklistDataService().getUser().getUsername(),
            getWorklistDataService().getNotifier(), archiveData, listener, getStoreManager()
                    .getDictationArchiveMetaStore(), getStoreManager().getMp3DictationArchiveStore(), transformRunnable);
    }

    @Override
    Runnable createDictationArchiveConversionRunnable(final String uniqueId, DictationArchiveMetadata metaData) {
        // Same pattern as the audio finalizer, but into the MP3 dictation archive store that
        // loadMp3 reads back during archive creation.
        ConversionFinalizer audioFinalizer = new ConversionFinalizer() {

            @Override
            public void finalize(File file) throws TransferException {
                try {
                    getStoreManager().getMp3DictationArchiveStore().store(uniqueId, file);
                } catch (FileNotFoundException e) {
                    throw new TransferException(e);
                } catch (IOException e) {
                    throw new TransferException(e);
                }
            }
        };

        // The tags supplier is wrapped because this runnable works with DictationArchiveMetadata,
        // while mAudioTagsSupplier takes TransferMetaData.
        Mp3ConversionRunnable audioConversionRunnable = new Mp3ConversionRunnable(uniqueId, getWorklistDataService()
                .getUser().getUsername(), getWorklistDataService().getNotifier(), metaData,
            createDictationArchiveConversionListener(), wrap(mAudioTagsSupplier), new Converter(mMp3Converter),
            mMp3TagWriter, getStoreManager().getWavDictationArchiveStore(), getStoreManager()
                    .getDictationArchiveMetaStore(), audioFinalizer);

        return audioConversionRunnable;
    }

    @Override
    Runnable createDictationArchiveUploadRunnable(String uniqueId, DictationArchiveMetadata dictationArchiveMetaData) {
        // Uploads the zip that createAndStoreZip put in the dictation archive store, passing false
        // as the last argument where the draft upload passes true.
        return new DataUploadRunnable(uniqueId, getWorklistDataService().getUser().getUsername(),
            getWorklistDataService().getNotifier(), dictationArchiveMetaData,
            createDictationArchiveDataUploadListener(), getStoreManager().getDictationArchiveMetaStore(),
            getStoreManager().getDictationArchiveStore(), createDictationArchiveDataUploadStrategy(uniqueId,
                dictationArchiveMetaData), false);
    }

    private DataUploadStrategy createDraftUploadStrategy(final String uniqueId, final DraftMetaData metaData,
            final DataStore dataStore) {
        return new DataUploadStrategy() {

            @Override
            public void send() throws DataUploadException {
                // The ids are read before the service check so that the error message can list the
                // affected workflow items.
                ImmutableList<WorkflowItemId> ids = metaData.getBasicMetaData().getAllWorkflowItemIds();
                // The service is checked when send runs rather than when the strategy is built, so
                // it can become available after construction.
                if (getWorkflowServices5() == null) {
                    throw new DataUploadException("WorkflowServices5 is required to upload draft " + uniqueId
                        + " for: " + ids);
                }
                try {
                    // The draft keeps the content type recorded in its metadata, and its bytes are
                    // loaded from the store that was passed in.
                    WorklistDraftData draftData = new WorklistDraftData(metaData.getDraftContentType(),
                            (byte[]) dataStore.load(uniqueId));
                    // Addendum drafts and dictation drafts use separate service calls; both
                    // receive the same ids and linked flag.
                    if (metaData.getBasicMetaData().isAddendum()) {
                        getWorkflowServices5().saveAddendumDrafts(ids, draftData,
                            metaData.getBasicMetaData().isLinked());
                    } else {
                        getWorkflowServices5().saveDictationDrafts(ids, draftData,
                            metaData.getBasicMetaData().isLinked());
                    }
                } catch (ServiceException e) {
                    // The messages tell a failed send apart from failed reads and parse errors of
                    // the stored draft.
                    throw new DataUploadException("Failed to send draft file", e);
                } catch (FileNotFoundException e) {
                    throw new DataUploadException("Failed to read draft file", e);
                } catch (IOException e) {
                    throw new DataUploadException("Failed to read draft file", e);
                } catch (ParseException e) {
                    throw new DataUploadException("Failed to parse file", e);
                }
            }
        };
    }

    private DataUploadStrategy createDictationArchiveDataUploadStrategy(final String uniqueId,
            final DictationArchiveMetadata dictationArchiveMetaData) {
        return new DataUploadStrategy() {

            @Override
            public void send() throws DataUploadException {
                try {

                    ImmutableList<WorkflowItemId> ids = dictationArchiveMetaData.getBasicMetaData().getAllWorkflowItemIds();

                    // Unlike the draft strategy, this takes the service from the worklist data
                    // service on each send and needs version 6.
                    WorkflowServices6 workflowServices6 = getWorklistDataService().getWorkflowServices6();
                    if (workflowServices6 == null) {
                        throw new DataUploadException("WorkflowServices6 is required to finish dictation with report "
                            + uniqueId + " for: " + ids);
                    }
                    byte[] bytes = (byte[]) getStoreManager().getDictationArchiveStore().load(uniqueId);
                    // The stored zip is sent as audio data under the content type "archive/zip".
                    WorklistAudioData worklistAudioData = new WorklistAudioData("archive/zip", bytes);

                    if (dictationArchiveMetaData.getBasicMetaData().isAddendum()) {
                        // The creation date in the metadata is turned into a Date, and the
                        // addendum flag picks between adding addenda and finishing dictations,
                        // both with a report.
                        workflowServices6.addAddendaWithReport(ids,
                            new Date(dictationArchiveMetaData.getBasicMetaData().getCreationDate()),
                            worklistAudioData, dictationArchiveMetaData.getBasicMetaData().isLinked());
                    } else {
                        workflowServices6.finishDictationsWithReport(ids,
                            new Date(dictationArchiveMetaData.getBasicMetaData().getCreationDate()),
                            worklistAudioData, dictationArchiveMetaData.getBasicMetaData().isLinked());
                    }
                } catch (FileNotFoundException e) {
                    // Each failure is wrapped unchanged, so the cause keeps its original message.
                    throw new DataUploadException(e);
                } catch (IOException e) {
                    throw new DataUploadException(e);
                } catch (ParseException e) {
                    throw new DataUploadException(e);
                } catch (ServiceException e) {
                    throw new DataUploadException(e);
                }
            }
        };

    }

    @Override
    List getAudioConversionItems() throws IOException {
        // Pending conversions are exactly the items in the WAV sound store, so anything left there
        // is picked up again as conversion work.
        return getStoreManager().getWavSoundStore().getItems();
    }

    /**
     * Adapts a TransferMetaData-based supplier by passing it the transfer metadata embedded in the
     * archive metadata, so archive audio gets the same tags as regular dictation audio.
     */
    private static AudioTagsSupplier wrap(final AudioTagsSupplier audioTagsSupplier) {
        return new AudioTagsSupplier<DictationArchiveMetadata>() {
            @Override
            public Map<String, String> get(DictationArchiveMetadata dictationDiscMetaData) throws TransferException {
                return audioTagsSupplier.get(dictationDiscMetaData.getTransferMetadata());
            }
        };
    }

    @VisibleForTesting
    static AudioTagsSupplier createDefaultAudioTagsSupplier(final WorklistDataService worklistDataService) {
        return new AudioTagsSupplier<TransferMetaData>() {
            @Override
            public Map<String, String> get(TransferMetaData audioMetaData) throws TransferException {
                // A new MetaDataCreator is built on every call; the tags come from the audio
                // metadata it creates for the given transfer metadata.
                MetaDataCreator metaDataCreator = new MetaDataCreator(worklistDataService);
                return metaDataCreator.createAudioMetaData(audioMetaData).getAudioTags();
            }
        };
    }
}
