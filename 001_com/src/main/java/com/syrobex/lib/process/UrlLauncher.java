/*
 * Opens a URL with an external program picked from the os.name system property. On Linux it runs
 * htmlview and on Mac OS X it runs open, each with the URL as the argument. Any other system is
 * treated as Windows: the URL is written into an Internet Shortcut .url temp file, which is passed
 * to rundll32. A background FileRemover thread then waits for that process to end and deletes the
 * file. Old shortcut files with the same prefix can optionally be deleted before each new one is
 * written.
 */
package com.syrobex.lib.process;

import StringUtilities.ToString;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;

public class UrlLauncher {

    private static final String URL_FILE_SUFFIX = ".url";
    private URL mUrl;
    private Debug mDebug;
    private boolean mDeleteOldTempFiles;
    /**
     * Used both as the File.createTempFile prefix and as the name filter for old shortcuts.
     * createTempFile rejects prefixes shorter than three characters.
     */
    String mTempFilePrefix;

    public UrlLauncher(URL url, String tempFilePrefix, boolean deleteOldTempFiles) {
        mUrl = url;
        mTempFilePrefix = tempFilePrefix;
        mDeleteOldTempFiles = deleteOldTempFiles;
        mDebug = DebugManager.getDefault();
    }

    public Process launch() throws IOException {
        Process process;
        // The Linux test is an exact, case-sensitive match, while the Mac test is a lower-cased
        // prefix match. Every other name falls through to the Windows branch.
        if("Linux".equals(System.getProperty("os.name"))) {
            process = linuxLaunch();
        } else if(System.getProperty("os.name").toLowerCase().startsWith("mac os x")) {
            process = macosxLaunch();
        } else { // assume microsoft windows
            File tempFile = createUrlFile(mUrl.toExternalForm());
            process = launchUrlFile(tempFile);
            // The returned Process is the rundll32 one. The remover thread deletes the shortcut
            // once that process exits.
            new Thread(new FileRemover(process, tempFile)).start();
        }
        return process;
    }

    private Process macosxLaunch() throws IOException {
        CommandLauncher launcher = new CommandLauncher("Mac Browser", "open");
        launcher.appendParameter(mUrl.toExternalForm());
        return launcher.launch();
    }

    private Process linuxLaunch() throws IOException {
        CommandLauncher launcher = new CommandLauncher("Linux Browser", "htmlview");
        launcher.appendParameter(mUrl.toExternalForm());
        return launcher.launch();
    }

    private Process launchUrlFile(File urlFile) throws IOException {
        CommandLauncher launcher = new CommandLauncher("rundll32.exe", "rundll32.exe");
        launcher.appendParameter("shdocvw.dll,OpenURL");
        launcher.appendParameter(urlFile.getAbsolutePath());
        return launcher.launch();
    }

    private File createUrlFile(String urlFileContents) throws IOException {
        File urlFile = File.createTempFile(mTempFilePrefix, URL_FILE_SUFFIX);
        // Also marks the file for deletion at normal JVM exit, in case the launched process is
        // still running then.
        urlFile.deleteOnExit();
        String urlFileIni = "[InternetShortcut]\nURL=" + urlFileContents;
        mDebug.printTrace("Creating temporary URL file: '" + urlFile.getAbsolutePath() + "'," + "contents: [" + urlFileIni + "]");
        // The sweep runs after the new file exists, so the filter can exclude it by name.
        if(mDeleteOldTempFiles) {
            deleteTempUrlFiles(urlFile);
        }
        BufferedWriter writer = new BufferedWriter(new FileWriter(urlFile, false));
        writer.write(urlFileIni);
        writer.close();
        return urlFile;
    }

    private void deleteTempUrlFiles(final File file) {
        File parentDir = file.getParentFile();
        mDebug.printTrace("Finding and deleting temp URL files in " + parentDir.getAbsolutePath() + " except for "
            + file.getName());
        File[] tempFiles = parentDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matches files with this launcher's prefix and the .url suffix, other than the
                // file just created.
                return !name.equals(file.getName()) && name.startsWith(mTempFilePrefix) && name.endsWith(".url");
            }
        });
        mDebug.printTrace("Temp URL files to delete: " + ToString.array(tempFiles));
        for(int i = 0; i < tempFiles.length; i++) {
            File tempFile = tempFiles[i];
            mDebug.printTrace("Deleting temp URL file " + tempFile.getName());
            tempFile.delete();
        }
    }

    /**
     * Deletes the temp file once the launched process has exited.
     */
    static class FileRemover implements Runnable {

        private final Process mProcess;
        private final File mFile;

        public FileRemover(Process p, File f) {
            mProcess = p;
            mFile = f;
        }

        @Override
        public void run() {
            // waitFor is retried after each interrupt, so the file is deleted only after the
            // process has really exited.
            while(true){
                try {
                    mProcess.waitFor();
                    break;
                } catch (InterruptedException e) {
                    continue;
                }
            }
            mFile.delete();
        }        
    }
}
