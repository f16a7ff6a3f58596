/*
 * Sets up the on-disk stores for dictation audio, drafts, archives, transfer metadata and signed
 * reports, and leaves the actual storing of dictations, drafts and archive data to subclasses. The
 * constructor builds every DataStore under a folder named by the subclass prefix. cleanUp
 * cross-checks paired stores: an item is kept only if some partner store holds an item with the
 * same unique identifier, and any orphan is deleted. Metadata stores are checked against their
 * data stores first, and then each data store is checked against its metadata store. Identifiers
 * come from createUniqueId, which joins accession number, patient id, user name and a millisecond
 * timestamp.
 */
package com.syrobex.rwl.dictation.transfermanager;

import DataStructures.CollectionUtilities;

import FileUtilities.FileNaming;

import Notification.NotificationType;
import Notification.Notifier;

import StringUtilities.StringJoin;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.AudioBytes;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveMetadata;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DictationArchiveStoreUtils;
import com.syrobex.rwl.dictation.transfermanager.archivedata.DraftMetaData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class AbstractSoundStoreManager {

	private final DataStore mDraftStore;
	private final DataStore mDraftMetaDataStore;
	private final DataStore mWavSoundStore;
	private final DataStore mMp3SoundStore;
	private final DataStore mTransferMetaDataStore;
	private final DataStore mWavDictationArchiveStore;
	private final DataStore mMp3DictationArchiveStore;
	private final DataStore mDictationArchiveStore;
	private final DataStore mDictationArchiveMetadataStore;
	private final DataStore mSigningStore;

	private final String mPacsIdentifier;
	private final String mUserName;
	private final Notifier mNotifier;

	private static final String MP3_DIRECTORY = "mp3";

	/**
	 * getPrefixedFolder calls the abstract getStoreFolderPrefix from inside this constructor,
	 * before any field initializer of the subclass has run.
	 */
	public AbstractSoundStoreManager(Notifier notifier,
			String pacsIdentifier, String username, String baseDirectory) {

		mNotifier = notifier;
		mPacsIdentifier = pacsIdentifier;
		mUserName = username;

		// A null base directory falls back to the user.home system property, so every store still
		// gets a root folder.
		if (baseDirectory == null) {
			baseDirectory = System.getProperty("user.home");
		}

		mWavSoundStore = new DataStore(
		        DictationArchiveStoreUtils.<byte[]> createByteDataStreamSerializer(), mPacsIdentifier,
		        mUserName, getPrefixedFolder("wav"), "wav",
		        baseDirectory);

		mMp3SoundStore = new DataStore(
		        DictationArchiveStoreUtils.<byte[]> createByteDataStreamSerializer(), mPacsIdentifier,
		        mUserName, getPrefixedFolder(MP3_DIRECTORY), "mp3", baseDirectory);

		mWavDictationArchiveStore = new DataStore(
		        DictationArchiveStoreUtils.<byte[]> createByteDataStreamSerializer(), mPacsIdentifier,
		        mUserName, getPrefixedFolder("wavDictationArchiveData"),
		        "wav", baseDirectory);

		mMp3DictationArchiveStore = new DataStore(
		        DictationArchiveStoreUtils.<byte[]> createByteDataStreamSerializer(), mPacsIdentifier,
		        mUserName, getPrefixedFolder("mp3DictationArchiveData"),
		        "mp3", baseDirectory);

		// The draft store's files use the "archive" extension, while the zip archive store below
		// uses "zip".
		mDraftStore = DictationArchiveStoreUtils.createDictationArchiveStore(mPacsIdentifier, mUserName,
		        getPrefixedFolder("draft"), baseDirectory,
		        "archive");

		mDictationArchiveStore = DictationArchiveStoreUtils.createDictationArchiveStore(mPacsIdentifier, mUserName,
		        getPrefixedFolder("zipDictationArchive"), baseDirectory,
		        "zip");

		mTransferMetaDataStore = TransferMetaDataUtils.createMetaDataStore(mPacsIdentifier, mUserName,
		        getPrefixedFolder("metadata"), baseDirectory);

		mSigningStore = ReportMetaDataUtils.createMetaDataStore(mPacsIdentifier, mUserName,
		        getPrefixedFolder("signing"), baseDirectory);

		mDraftMetaDataStore = DictationArchiveStoreUtils.createDraftMetadataStore(mPacsIdentifier, mUserName,
		        getPrefixedFolder("draftMetadata"), baseDirectory);
        mDictationArchiveMetadataStore = DictationArchiveStoreUtils.createDicationArchiveMetadataStore(
                mPacsIdentifier, mUserName, getPrefixedFolder(
                        "dictationArchiveMetadata"), baseDirectory);
	}

	public abstract String storeDictation(TransferMetaData metaData, AudioBytes data) throws OutOfSpaceException, IOException, FileAccessException;

	public abstract String storeDictation(DictationArchiveMetadata archiveMetadata, AudioBytes data) throws OutOfSpaceException, IOException, FileAccessException;

	public abstract String storeDictation(TransferMetaData metaData, File file) throws IOException, OutOfSpaceException, FileAccessException;

	public abstract String storeDictation(DictationArchiveMetadata metaData, File file) throws IOException, OutOfSpaceException, FileAccessException;

	public abstract String storeDraft(DraftMetaData draftMetadata, byte[] data) throws IOException, OutOfSpaceException, FileAccessException;

	public abstract String storeDictationArchiveData(DictationArchiveMetadata metaData, byte[] data) throws IOException, OutOfSpaceException, FileAccessException;

	/**
	 * The id uses the metadata's own creation date rather than the current time, so storing the
	 * same metadata twice gives the same id. The report is then written to the signing store under
	 * that id.
	 */
	public final String storeSignedReport(ReportMetaData metaData) throws IOException {
		String uniqueID = createUniqueId(metaData.getBasicMetaData(), getUserName());
		mSigningStore.store(uniqueID, metaData);
		return uniqueID;
	}

	/**
	 * Each metadata store is cleaned before the data stores that it is compared with, and the data
	 * stores are then compared back against it. An IOException from any step stops the remaining
	 * steps.
	 */
	public void cleanUp() throws IOException {

		cleanDraftMetadataStore();

		cleanDraftStore();

		cleanDictationArchiveMetadataStore();

		cleanDicationArchiveDataStore();

		cleanMp3DictationArchiveDataStore();

		cleanWavDictationArchiveDataStore();

		cleanAudioMetaDataStore();

		cleanWavStore();

		cleanMp3Store();
	}

	/**
	 * A transfer metadata item survives if either the mp3 or the wav store has its identifier.
	 * Because the notifier is null, orphans are only trace-logged.
	 */
	protected void cleanAudioMetaDataStore() throws IOException {
		cleanStore(getTransferMetadataStore(),
		        CollectionUtilities.finalList(getMp3SoundStore(), getWavSoundStore()),
		        null);
	}

	protected void cleanDraftMetadataStore() throws IOException {
		cleanStore(getDraftMetaDataStore(), CollectionUtilities.finalList(getDraftStore()),
		        null);
	}

	protected void cleanDictationArchiveMetadataStore() throws IOException {
		cleanStore(getDictationArchiveMetaStore(),
		        CollectionUtilities.finalList(getDictationArchiveStore(),
		                getMp3DictationArchiveStore(), getWavDictationArchiveStore()),
		        null);
	}

	/**
	 * Wav files without matching transfer metadata are removed, and the notifier raises a major
	 * notification for each one.
	 */
	protected void cleanWavStore() throws IOException {
		cleanStore(getWavSoundStore(), Collections.singletonList(getTransferMetadataStore()), mNotifier);
	}

	protected void cleanMp3Store() throws IOException {
		cleanStore(getMp3SoundStore(), Collections.singletonList(getTransferMetadataStore()), mNotifier);
	}

	protected void cleanDraftStore() throws IOException {
		cleanStore(getDraftStore(), Collections.singletonList(getDraftMetaDataStore()), mNotifier);
	}

	protected void cleanDicationArchiveDataStore() throws IOException {
		cleanStore(getDictationArchiveStore(),
		        Collections.singletonList(getDictationArchiveMetaStore()),
		        mNotifier);
	}

	protected void cleanMp3DictationArchiveDataStore() throws IOException {
		cleanStore(getMp3DictationArchiveStore(),
		        Collections.singletonList(getDictationArchiveMetaStore()),
		        mNotifier);
	}

	protected void cleanWavDictationArchiveDataStore() throws IOException {
		cleanStore(getWavDictationArchiveStore(),
		        Collections.singletonList(getDictationArchiveMetaStore()),
		        mNotifier);
	}

	/**
	 * Keeps each item of storeToClean that has a partner in otherStores and deletes the rest. For
	 * example, a transfer metadata item with no audio produces the message "<ext> file <id> does
	 * not have any associated mp3, wav file. Removing it from the store <dir>". With an empty
	 * otherStores list, no item can find a partner, so every item is removed.
	 */
	static void cleanStore(DataStore storeToClean, List otherStores, Notifier notifier) throws IOException {
		List<DiskStoreItem> allItems = storeToClean.getItems();
		for (DiskStoreItem storedItem : allItems) {
			boolean foundValidPair = checkAndRestore(storedItem, otherStores);
			if (!foundValidPair) {
				String message = storeToClean.getFileExtension() + " file " + storedItem.getUniqueIdentifier() +
				        " does not have any associated " + getExtensionList(otherStores) + " file." +
				        " Removing it from the store " + storeToClean.getDirectoryName();

				// With a notifier the orphan is reported once per identifier and logged as an
				// error; without one it is only traced.
				if (notifier != null) {
					notifier.notifyMajorOnlyOnce(storedItem.getUniqueIdentifier(),
					        message, NotificationType.INTERNAL, "RADIOLOGIST_WORKLIST_1");
					DebugManager.getDefault().printError(message);
				} else {
					DebugManager.getDefault().printTrace(message);
				}

				// A failed delete is rethrown with the store and identifier attached, which ends
				// the loop and leaves the later items unchecked.
				try {
					storeToClean.remove(storedItem.getUniqueIdentifier());
				} catch (IOException e) {
					throw new IOException("Unable to delete the " + storeToClean.getFileExtension() + " file " +
					        storedItem.getUniqueIdentifier() + " while cleaning the store " +
					        storeToClean.getDirectoryName(), e);
				}
			}
		}
	}

	protected Notifier getNotifier() {
		return mNotifier;
	}

	/**
	 * Each element is cast to DataStore, so a list holding any other type fails with
	 * ClassCastException.
	 */
	private static String getExtensionList(List dataStores) {
		List fileExtensions = Lists.newArrayList();
		for (Object otherStore : dataStores) {
			fileExtensions.add(((DataStore)otherStore).getFileExtension());
		}
		return StringJoin.collectionJoin(fileExtensions, ", ");
	}

	/**
	 * For each candidate store in turn, this calls restoreFromFailureStore and then getItem for
	 * the same identifier. A FileNotFoundException from either call moves on to the next store,
	 * while any other IOException propagates. It returns true at the first store where both calls
	 * succeed.
	 */
	private static boolean checkAndRestore(DiskStoreItem storedItem, List<DataStore> otherStores) throws IOException {
		for (DataStore otherStore : otherStores) {
			try {
				otherStore.restoreFromFailureStore(storedItem.getUniqueIdentifier());
				otherStore.getItem(storedItem.getUniqueIdentifier());
				return true;
			} catch (FileNotFoundException e) {
				// Keep trying the next one
				continue;
			}
		}
		return false;
	}

	abstract String getStoreFolderPrefix();

	/**
	 * A prefix "p" and folder "wav" give "p/wav" on a system whose separator is "/".
	 */
	private String getPrefixedFolder(String folderName) {
		return getStoreFolderPrefix() + File.separator + folderName;
	}

	public DataStore getWavSoundStore() {
		return mWavSoundStore;
	}

	public DataStore getWavDictationArchiveStore() {
		return mWavDictationArchiveStore;
	}

	public DataStore getMp3DictationArchiveStore() {
		return mMp3DictationArchiveStore;
	}

	public DataStore getTransferMetadataStore() {
		return mTransferMetaDataStore;
	}

	public DataStore getMp3SoundStore() {
		return mMp3SoundStore;
	}

	public DataStore getDraftStore() {
		return mDraftStore;
	}

	public DataStore getDraftMetaDataStore() {
		return mDraftMetaDataStore;
	}

	public DataStore getDictationArchiveStore() {
		return mDictationArchiveStore;
	}

	public DataStore getDictationArchiveMetaStore() {
		return mDictationArchiveMetadataStore;
	}

	public DataStore getSigningStore() {
		return mSigningStore;
	}

	protected String getUserName() {
		return mUserName;
	}

	/**
	 * Because the timestamp comes from the metadata's creation date, the same metadata always maps
	 * to the same id.
	 */
	static String createUniqueId(BasicMetaData data, String userName) {
		return createUniqueId(data.getLeadingItemId(), userName, data.getCreationDate());
	}

	/**
	 * Uses the current time, so two calls in different milliseconds give different ids.
	 */
	static String createUniqueId(WorkflowItemId leadingItemId, String userName) {
		return createUniqueId(leadingItemId, userName, new Date().getTime());
	}

	/**
	 * For accession "A1", patient "P2" and user "u", the base is "A1_P2_u_". After escaping, the
	 * base is followed by a 17-digit yyyyMMddHHmmssSSS stamp in the default time zone. Only the
	 * base is escaped, because the stamp is all digits.
	 */
	private static String createUniqueId(WorkflowItemId leadingItemId, String userName, long creationTime) {
		String delimiter = "_";
		String baseString = leadingItemId.getAccessionNumber() + delimiter +
		        leadingItemId.getPatientId() + delimiter +
		        userName + delimiter;

		// A new formatter is created on each call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String safeBaseString = FileNaming.escapeInvalidCharacters(baseString);
		String uniqueId = safeBaseString + formatter.format(creationTime);
		return uniqueId;
	}
}
