package com.syrobex.rwl.dictation.transfermanager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

/**
 * Generic file store for various types of physician data
 */
public class DataStore {

    /**
     * Each store keeps a second store nested under it for failed items. That failure store has no
     * failure store of its own.
     */
    private final DiskStore mStoreImplementation;
    private final StoreSerializer mStoreSerializer;
    private final DataStore mFailureStore;

    /**
     * Files live under basePath/Syrobex/audio/installedDirectoryName/userName/storeName. The
     * failure store uses the same path with "/failures" added.
     */
    public DataStore(StoreSerializer storeSerializer, String installedDirectoryName, String userName, String storeName, String fileExt,
            String basePath) {
        this(storeSerializer, generateDirectoryPath(installedDirectoryName, userName, storeName), fileExt, basePath,
                createFailureStore(storeSerializer, installedDirectoryName, userName, storeName, fileExt, basePath));
    }

    /**
     * Passing a null failureStore makes this instance a failure store, and the failure-store
     * operations then throw IllegalStateException.
     */
    private DataStore(StoreSerializer storeSerializer, String baseDirectoryPath, String fileExt, String basePath, DataStore failureStore) {
        mStoreImplementation = new DiskStore(baseDirectoryPath, fileExt, basePath);
        mStoreSerializer = storeSerializer;
        mFailureStore = failureStore;
    }

    /**
     * Serialize the metadata object, and store in the file system.
     * @param uid the unique id for this transfer item
     * @param data the data to store
     * @return the store item
     * @throws IOException
     */
    public synchronized DiskStoreItem store(String uid, Object data) throws IOException {
        // This serializes the data and then goes through the File overload, so the serializer must
        // return a File that the disk store can move into place.
        return store(uid, mStoreSerializer.serialize(data));
    }

    /**
     * Store the data item, or the audio file.
     * @param uid the unique id for this transfer item
     * @param audioB the file to store
     * @throws IOException
     */
    @Deprecated
    synchronized DiskStoreItem store(String uid, File audioB) throws FileNotFoundException, IOException {
        return mStoreImplementation.store(uid, audioB);
    }

    synchronized Object load(String uid) throws FileNotFoundException, IOException, ParseException {
        // Throws FileNotFoundException when no file exists for the uid.
        return mStoreSerializer.deserialize(mStoreImplementation.getItem(uid).getFile());
    }

    public String getFileExtension() {
        return mStoreImplementation.getFileExtension();
    }

    public String getDirectoryName() {
        return mStoreImplementation.getDirectoryName();
    }

    public String getFullDirectoryPath() {
        return mStoreImplementation.getFullDirectoryPath();
    }

    /**
     * Check that the store directory is writable and return the available disk space
     *
     * @return space available in file system
     * @throws IOException
     * @throws FileAccessException
     */
    public long checkDiskAvailability() throws IOException, FileAccessException {
        return mStoreImplementation.checkDiskAvailability();
    }

    /**
     * Lists all the items in the store.
     * @return a list of files in the store.
     * @throws IOException
     */
    public List getItems() throws IOException {
        return mStoreImplementation.getItems();
    }

    /**
     * Get a specific item in the store.
     * @param uid the unique identifier of the item.
     * @return the transfer item.
     * @throws FileNotFoundException if the item does not exist
     * @throws IOException
     */
    public DiskStoreItem getItem(String uid) throws FileNotFoundException, IOException {
        return mStoreImplementation.getItem(uid);
    }

    /**
     * Remove the item from the store.
     * @param uid the unique identifier for the item.
     * @throws IOException
     */
    public void remove(String uid) throws IOException {
        mStoreImplementation.remove(uid);
    }

    /*
     * @return All the items in the failure store
     */
    public List getFailedItems() throws IOException {
        // Calling this on a failure store throws IllegalStateException.
        checkFailureStore();
        return mFailureStore.getItems();
    }

    /**
     * The guard is a null failure store, which only a failure store built through the private
     * constructor has.
     */
    private void checkFailureStore() {
        if (mFailureStore == null) {
            throw new IllegalStateException("Cannot perform this operation on a failure store.");
        }
    }

    /**
     * Move a pending store item to the Failure store.
     *
     * @param uid the id of the item to move to the failed store.
     */
    public synchronized boolean moveToFailureStore(String uid) throws IOException {
        checkFailureStore();
        // The file is moved, not copied, so the item leaves the pending store.
        return moveBetweenStores(this, mFailureStore, uid);
    }

    /**
     * Move an item from the Failed store back to the pending store, from where it originated.
     *
     * @param uid the unique id of the item to move from failed store to pending store.
     */
    public synchronized boolean restoreFromFailureStore(String uid) throws IOException {
        checkFailureStore();
        return moveBetweenStores(mFailureStore, this, uid);
    }

    /**
     * Returns false only when the source item does not exist. Other I/O errors propagate. The
     * destination store's lock is taken, while the caller already holds the lock of the instance
     * it was called on.
     */
    private static boolean moveBetweenStores(DataStore storeFrom, DataStore storeTo, String uid) throws IOException {
        try {
            storeTo.store(uid, storeFrom.getItem(uid).getFile());
        }
        catch (FileNotFoundException e) {
            return false;
        }

        return true;
    }

    DataStore getFailureStore() {
        return mFailureStore;
    }

    private static DataStore createFailureStore(StoreSerializer storeSerializer, String installedDirectoryName, String userName,
            String storeName, String fileExt, String basePath) {
        String failureParentDirectoryPath = generateDirectoryPath(installedDirectoryName, userName, storeName) + File.separator
                + "failures";
        return new DataStore(storeSerializer, failureParentDirectoryPath, fileExt, basePath, null);
    }

    private static String generateDirectoryPath(String installedDirectoryName, String userName, String storeName) {
        // For example "app", "bob" and "wav" give app/bob/wav on Unix.
        return installedDirectoryName + File.separator + userName + File.separator + storeName;
    }

}
