/*
 * Writes dictations, drafts and archive data for one user into the InteleDictation stores supplied
 * by the base class, and returns the unique id each item was stored under. Each public method
 * picks a store pair, audio or data plus metadata, and delegates. Both audio input forms, raw
 * AudioBytes and an existing File, meet in one private routine. It checks the disk space, derives
 * the id from the metadata and user name, writes a temp wav file, moves that file into the sound
 * store and then serializes the metadata under the same id. Drafts and archive data are stored
 * directly from byte arrays, with no space check and no temp file.
 */
package com.syrobex.rwl.dictation.transfermanager;

import FileUtilities.FileOperations;

import Notification.Notifier;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.ArrayUtils;

public class InteleDictationSoundStoreManager extends AbstractSoundStoreManager {

    // Allocate 500k for the metadata on top of the audio size when checking disk space
    private static final int MINIMUM_METADATA_SPACE = 512000;

    public InteleDictationSoundStoreManager(Notifier notifier, String installedDirectoryName, String userName, String baseFilePath) {
        super(notifier, installedDirectoryName, userName, baseFilePath);

    }

    @Override
    public String storeDictation(final TransferMetaData metaData, final AudioBytes audioB) throws OutOfSpaceException, IOException,
            FileAccessException {
        // Transfer dictations go to the wav sound store, with their metadata in the transfer
        // metadata store.
        return storeDictation(metaData, audioB, getUserName(), getWavSoundStore(), getTransferMetadataStore());
    }

    @Override
    public String storeDictation(final TransferMetaData metaData, final File audioFile) throws IOException, OutOfSpaceException,
            FileAccessException {
        return storeDictation(metaData, audioFile, getUserName(), getWavSoundStore(), getTransferMetadataStore());
    }

    @Override
    public String storeDictation(DictationArchiveMetadata metaData, AudioBytes audioB) throws OutOfSpaceException, IOException,
            FileAccessException {
        // Archive dictations use the archive wav store and the archive metadata store, not the
        // transfer pair.
        return storeDictation(metaData, audioB, getUserName(), getWavDictationArchiveStore(), getDictationArchiveMetaStore());
    }

    @Override
    public String storeDictation(DictationArchiveMetadata metaData, File audioFile) throws IOException, OutOfSpaceException,
            FileAccessException {
        return storeDictation(metaData, audioFile, getUserName(), getWavDictationArchiveStore(), getDictationArchiveMetaStore());
    }

    @Override
    public String storeDraft(DraftMetaData metaData, byte[] mp3Bytes) throws IOException, OutOfSpaceException, FileAccessException {
        // A null metadata object or a null or empty byte array fails here with
        // IllegalArgumentException, before any id is created or anything is written.
        Preconditions.checkArgument(metaData != null);
        Preconditions.checkArgument(!ArrayUtils.isEmpty(mp3Bytes));

        String uniqueId = createUniqueId(metaData.getBasicMetaData(), getUserName());
        // The mp3 bytes are stored first and the metadata second, both under the same id.
        getDraftStore().store(uniqueId, mp3Bytes);
        getDraftMetaDataStore().store(uniqueId, metaData);
        return uniqueId;
    }

    @Override
    public String storeDictationArchiveData(DictationArchiveMetadata metaData, byte[] archiveData) throws IOException,
            OutOfSpaceException, FileAccessException {
        Preconditions.checkNotNull(metaData);
        Preconditions.checkArgument(!ArrayUtils.isEmpty(archiveData));

        String uniqueId = createUniqueId(metaData.getBasicMetaData(), getUserName());
        getDictationArchiveStore().store(uniqueId, archiveData);
        getDictationArchiveMetaStore().store(uniqueId, metaData);
        return uniqueId;
    }

    @Override
    String getStoreFolderPrefix() {
        return "InteleDictation";
    }

    private static String storeDictation(BasicMetaDataProvider metaData, final File audioFile, String userName, DataStore soundStore,
            DataStore metaDataStore) throws IOException, OutOfSpaceException, FileAccessException {
        // A null file fails here, before the anonymous creator below captures it.
        Preconditions.checkNotNull(audioFile);

        TempFileCreator tempFileCreator = new TempFileCreator() {
            public File createTempFile(String uniqueId) throws IOException {
                return createTempWavFile(audioFile, uniqueId);
            }
        };

        // The source file's length in bytes sizes the disk-space check. The creator runs only
        // later, once the id is known.
        return storeDictation(metaData, (int) audioFile.length(), tempFileCreator, userName, soundStore, metaDataStore);
    }

    private static String storeDictation(BasicMetaDataProvider metaData, final AudioBytes audioB, String userName, DataStore soundStore,
            DataStore metaDataStore) throws IOException, OutOfSpaceException, FileAccessException {
        Preconditions.checkNotNull(audioB);

        TempFileCreator tempFileCreator = new TempFileCreator() {
            public File createTempFile(String uniqueId) throws IOException {
                return createTempWavFile(audioB, uniqueId);
            }
        };
        // The length of the raw audio byte array sizes the disk-space check. Any wav header
        // written later is not counted.
        return storeDictation(metaData, audioB.getAudioBytes().length, tempFileCreator, userName, soundStore, metaDataStore);
    }

    /**
     * The order matters. The space check runs before anything is written. The id must exist before
     * the temp file is made, because it is the temp file's name prefix. DataStore.store moves the
     * temp file into the sound store, so the temp file does not stay behind as a separate copy.
     */
    private static String storeDictation(BasicMetaDataProvider metaData, int dictationBytes, TempFileCreator metaDataFileCreator,
            String userName, DataStore soundStore, DataStore metaDataStore) throws IOException, OutOfSpaceException, FileAccessException {
        Preconditions.checkNotNull(metaData);
        Preconditions.checkNotNull(metaDataFileCreator);

        // Check disk availability to accommodate for audio and set aside 500k for the metadata
        checkDiskParameters(soundStore, dictationBytes);

        String uniqueId = createUniqueId(metaData.getBasicMetaData(), userName);
        File tempFile = metaDataFileCreator.createTempFile(uniqueId);

        // Move the temporary wav file into the sound store
        soundStore.store(uniqueId, tempFile);

        // Store the metadata in the metadata store directory
        metaDataStore.store(uniqueId, metaData);
        return uniqueId;
    }

    private static void checkDiskParameters(DataStore soundDataStore, int transferSize) throws OutOfSpaceException, IOException,
            FileAccessException {
        long freeSpace = soundDataStore.checkDiskAvailability();
        // For example, a 1,000,000-byte dictation needs at least 1,512,000 usable bytes in the
        // store directory, or the store is refused.
        if (freeSpace < transferSize + MINIMUM_METADATA_SPACE) {
            // The exception carries the store's full directory path, which reads "unknown" if that
            // path cannot be resolved.
            throw new OutOfSpaceException(soundDataStore.getFullDirectoryPath());
        }
    }

    private static File createTempWavFile(AudioBytes audioB, String uniqueId) throws IOException {
        // The id becomes the temp file prefix, and File.createTempFile requires at least three
        // characters for it.
        File tempFile = File.createTempFile(uniqueId, ".wav");
        AudioUtilities.writeAsWav(tempFile, audioB.getAudioFormat(), audioB.getAudioBytes());
        return tempFile;
    }

    private static File createTempWavFile(File audioFile, String uniqueId) throws IOException {
        File tempFile = File.createTempFile(uniqueId, ".wav");
        // The temp file, not audioFile, is what the sound store later moves, so the caller's file
        // is left where it is.
        FileOperations.copyFile(audioFile, tempFile);
        return tempFile;
    }

    /**
     * Lets both audio input forms share one storing path, deferring temp file creation until the
     * unique id is known.
     */
    interface TempFileCreator {
        File createTempFile(String uniqueId) throws IOException;
    }

}
