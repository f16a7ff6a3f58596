/*
 * Store manager for dictations that carry no audio. Only TransferMetaData is persisted, in the
 * transfer metadata store, under an id built from the basic metadata and the user name. The
 * storeDictation overloads that take audio accept only a null audio argument and then use that
 * metadata-only path. Archive, draft and archive-data storage throw UnsupportedOperationException.
 * The clean hooks run cleanStore over each audio and archive store with an empty list, and the
 * audio metadata store hook does nothing.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.Notifier;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

public class NoAudioSoundStoreManager extends AbstractSoundStoreManager {

    public NoAudioSoundStoreManager(Notifier notifier, String pacsIdentifier, String userName,
            String customStoreFolder) {
        super(notifier, pacsIdentifier, userName, customStoreFolder);
    }

    /**
     * Does nothing, so this manager does not clean the audio metadata store.
     */
    @Override
    protected void cleanAudioMetaDataStore() throws IOException {
    }

    @Override
    protected void cleanWavStore() throws IOException {
        cleanStore(getWavSoundStore(), Collections.<String>emptyList(), getNotifier());
    }

    @Override
    protected void cleanMp3Store() throws IOException {
        cleanStore(getMp3SoundStore(), Collections.<String>emptyList(), getNotifier());

    }

    @Override
    protected void cleanDicationArchiveDataStore() throws IOException {
        cleanStore(getDictationArchiveStore(), Collections.<String>emptyList(), getNotifier());
    }

    @Override
    protected void cleanMp3DictationArchiveDataStore() throws IOException {
        cleanStore(getMp3DictationArchiveStore(), Collections.<String>emptyList(), getNotifier());

    }

    @Override
    protected void cleanWavDictationArchiveDataStore() throws IOException {
        cleanStore(getWavDictationArchiveStore(), Collections.<String>emptyList(), getNotifier());

    }

    /**
     * Throws UnsupportedOperationException, as do the other archive and draft storage methods in
     * this manager.
     */
    @Override
    public String storeDictation(DictationArchiveMetadata metadata, AudioBytes audio) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String storeDictation(DictationArchiveMetadata metadata, File wavFile) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String storeDictationArchiveData(DictationArchiveMetadata metadata, byte[] archiveData) {
        throw new UnsupportedOperationException();
    }

    /**
     * Passing non-null audio throws IllegalArgumentException before anything is stored.
     */
    @Override
    public String storeDictation(TransferMetaData metaData, AudioBytes audioTransferInformation)
            throws OutOfSpaceException, IOException, FileAccessException {
        Preconditions.checkArgument(audioTransferInformation == null,
                "audioTransferInformation must be null when not storing audio");

        return storeDictation(metaData);
    }

    @Override
    public String storeDictation(TransferMetaData metaData, File soundFile)
            throws OutOfSpaceException, IOException, FileAccessException {
        Preconditions.checkArgument(soundFile == null,
                "audioFile must be null when not storing audio");

        return storeDictation(metaData);
    }

    /**
     * Null metadata throws NullPointerException. The returned id is the key the metadata was
     * stored under in the transfer metadata store.
     */
    private String storeDictation(TransferMetaData metaData) throws IOException {
        Preconditions.checkNotNull(metaData, "metaData cannot be null");
        final BasicMetaData basicMetaData = metaData.getBasicMetaData();
        final String uniqueId = createUniqueId(basicMetaData, getUserName());
        getTransferMetadataStore().store(uniqueId, metaData);
        return uniqueId;
    }

    @Override
    String getStoreFolderPrefix() {
        return "NoAudio";
    }

    @Override
    public String storeDraft(DraftMetaData draftMetaData, byte[] content) throws IOException, OutOfSpaceException,
            FileAccessException {
        throw new UnsupportedOperationException();
    }
}
