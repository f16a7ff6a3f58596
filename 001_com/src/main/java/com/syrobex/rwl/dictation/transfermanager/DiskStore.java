package com.syrobex.rwl.dictation.transfermanager;

import FileUtilities.FileOperations;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Disk store utility.
 */
public class DiskStore {

    /**
     * Together these two names give the fixed middle of every store path:
     * base/Syrobex/audio/directoryName.
     */
    private static final String SYROBEX_DIRECTORY = "Syrobex";
    private static final String AUDIO_DIRECTORY = "audio";
    private final String mDirectoryName;
    private final String mFileExtension;
    private final String mBaseDirectoryPath;

    /**
     * Constructor for DiskStore
     * @param storeDirectoryName the directory name for the store.
     */
    public DiskStore(String storeDirectoryName, String fileExt, String basePath) {
        mDirectoryName = storeDirectoryName;
        mFileExtension = fileExt;
        mBaseDirectoryPath = basePath;
    }

    /**
     * @return the directory name for this store.
     */
    public String getDirectoryName() {
        return mDirectoryName;
    }
    
    public String getFileExtension() {
        return mFileExtension;
    }

    /**
     * This is for display only. On failure it logs and returns the literal "unknown" instead of
     * throwing.
     */
    String getFullDirectoryPath() {
        try {
            return buildStoreDirectory().getAbsolutePath();
        }
        catch (IOException e) {
            DebugManager.getDefault().printException("Unable to get the directory of the disk sound store", e);
            return "unknown";
        }
    }
    
    /**
     * Utility method that creates, if needed, the directory structure for the store:
     * basePath/Syrobex/audio/storeDirectoryName
     * @return a handle to the directory where the store files are kept
     * @throws IOException if the directory cannot be created
     */
    private File buildStoreDirectory() throws IOException {
        StringBuilder basePath = new StringBuilder(mBaseDirectoryPath);
        basePath.append(File.separator + SYROBEX_DIRECTORY);
        basePath.append(File.separator + AUDIO_DIRECTORY);
        basePath.append(File.separator + mDirectoryName);
        
        File baseDirectory = new File(basePath.toString());
        if (!baseDirectory.exists()) {
            if (!baseDirectory.mkdirs()) {
                throw new IOException("Unable to create " + baseDirectory.getAbsolutePath() + " directory. ");
            }
        }
        return baseDirectory;
    }

    /**
     * @param uid
     *            - the unique identifier for the item
     * @param file
     *            - the file to store
     * @throws FileNotFoundException
     * @throws IOException
     */
    public synchronized DiskStoreItem store(String uid, File file) throws FileNotFoundException, IOException {
        File fileToStore = generateFileObject(uid);
        // The file is first moved to a "~" name and then renamed to the final name. getItems skips
        // the "~" file because it does not end in the extension, so a half-moved file is not
        // listed.
        File tmpFileToStore = new File(fileToStore.getAbsoluteFile() + "~");

        // A failed move is only logged and the method goes on. If the rename then fails, an
        // IOException is thrown, so no item is returned for a file that does not exist.
        boolean fileMoved = FileOperations.moveFile(file, tmpFileToStore);
        if (!fileMoved) {
            DebugManager.getDefault()
                        .printError("Not able to delete the source file" + file.getAbsolutePath() + ". Manual cleanup might be needed.");
        }
        if (!tmpFileToStore.renameTo(fileToStore)) {
            throw new IOException("Unable to store " + file.getAbsolutePath() + " as " + fileToStore.getAbsolutePath());
        }

        return new DiskStoreItem(fileToStore, uid);
    }

    public synchronized List getItems() throws IOException {
        File baseDir = buildStoreDirectory();
        List files = Lists.newArrayList();

        // listFiles returns null if the directory cannot be read, which makes this loop throw
        // NullPointerException.
        for (File file : baseDir.listFiles()) {
            if (!file.isDirectory()) {
                String name = file.getName();
                // The extension match ignores case. With extension "wav", "ABC.WAV" is listed with
                // uid "ABC".
                String extension = "." + mFileExtension.toUpperCase();
                if (name.toUpperCase().endsWith(extension)) {
                    String uid = name.substring(0, name.length() - extension.length());
                    files.add(new DiskStoreItem(file, uid));
                }
                else {
                    DebugManager.getDefault().printWarning(
                            "Found file " + name + " in the store " + baseDir.getPath() + " that is not a " + mFileExtension + " file");
                }
            }
        }
        return files;
    }

    public synchronized DiskStoreItem getItem(String uid) throws FileNotFoundException, IOException {
        File file = generateFileObject(uid);
        if (file.exists()) {
            return new DiskStoreItem(file, uid);
        }
        else {
            // A missing item is reported as FileNotFoundException, which callers such as
            // moveBetweenStores treat as "not there".
            throw new FileNotFoundException(file.getAbsolutePath() + " file not found.");
        }
    }

    public void remove(String uid) throws IOException  {
        File item = generateFileObject(uid);
        String fileAbsolutePath = item.getAbsolutePath();
        
        /*
         * The delete is retried up to 10 times, waiting 500 ms between attempts,
         * in case the file is still held open elsewhere.
         */
        int failCount = 0;
        boolean delete = false;

        // A missing file is reported the same way as a failed delete.
        if (!item.exists())
        {
        	throw new IOException("Unable to delete file " + fileAbsolutePath);
        }

        // There are at most 10 attempts, so about 5 seconds of sleeping in the worst case.
        while (failCount++ < 10)
        {
        	delete = removeInternal(item);
        	if(delete)
        	{
        		return;
        	}
        	else
        	{
    			try{
    				Thread.sleep(500);
    			}
    			catch (InterruptedException e)
    			{
    				// Restore the interrupted status and continue with throwing the IOException below
    				Thread.currentThread().interrupt();
    				// On interrupt the retries stop early and the method falls through to the
    				// IOException.
    				break;
    			}
        	}
        }
        throw new IOException("Unable to delete file " + fileAbsolutePath);
    }
    
    /**
     * Delete the given store file.
     * @param item the file to delete.
     * @return true if the file was deleted.
     */
    private synchronized boolean removeInternal(File item) 
    {
        return item.delete();
    }

    private File generateFileObject(String uid) throws IOException {
        File baseDirectory = buildStoreDirectory();
        // The uid is used as the file name as given, so a uid containing separators resolves
        // outside the store directory.
        StringBuilder fileName = new StringBuilder(baseDirectory + File.separator + uid + "." + mFileExtension);
        return new File(fileName.toString());
    }

    /**
     * Check that the store directory is writable and return the available disk space
     * @return space available in file system
     * @throws IOException
     * @throws FileAccessException
     */
    public long checkDiskAvailability() throws IOException, FileAccessException {
        File baseDir = buildStoreDirectory();
        if (!FileOperations.canWriteDirectoryOSSpecific(baseDir)) {
            throw new FileAccessException("No write permission", baseDir.getAbsolutePath());
        }
        // Usable space is what this JVM may write, which can be less than the total free space.
        return baseDir.getUsableSpace();
    }
    
    /**
     * This is a manual check of disk space and writability on a fixed path. It runs on a pooled
     * thread, so System.exit may end the process before that thread prints anything.
     */
    public static void main(String args[]){
        CallableUtilities.getDefaultThreadCache().execute(new Runnable(){ public void run(){
            File File = new File("/home/example");
             try{
       
                 long result = File.getUsableSpace();
                 System.out.println("Usable space for "+ File.getAbsolutePath() +" is: "+ (result/1024/1024/1024) + " G");
                 System.out.println("Usable space for "+ File.getAbsolutePath() +" is: "+ (result/1024/1024) + " M");
                 System.out.println("Usable space for "+ File.getAbsolutePath() +" is: "+ (result/1024) + " K");
                 System.out.println("Usable space for "+ File.getAbsolutePath() +" is: "+ (result) + " bytes");
       
                 result = File.getFreeSpace();
                 System.out.println("Free space for "+ File.getAbsolutePath() +" is: "+ (result/1024/1024) + " M");
                 System.out.println("Free space for "+ File.getAbsolutePath() +" is: "+ (result/1024) + " K");
                 System.out.println("Free space for "+ File.getAbsolutePath() +" is: "+ (result) + " bytes");
             }
             catch(SecurityException se){
                 System.out.println("You do not have access to usage space for "+ File.getAbsolutePath());
             }
             if(!FileOperations.canWriteDirectoryOSSpecific(File)){
                 System.out.println("Scuze moi pit, mais tu peux pas ecrire dans "+ File.getAbsolutePath() );
             }
            else{
                System.out.println("Tiguidou pour "+ File.getAbsolutePath() );
            }
            }
        });
        System.exit(0);
    }
}
