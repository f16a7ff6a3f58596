/*
 * Hands a file to another process by writing it under a temporary name and then moving it onto the
 * target name, so a poller sees the file only once it is complete. The constructor creates the
 * directory if needed and removes any leftover target file. Each write first waits, through
 * FileWatcher.waitForDeletion, for the previous dropped file to be removed. This gives a
 * one-file-at-a-time exchange with the consumer.
 */
package com.syrobex.lib.desktoputilities.util;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeoutException;

public class AtomicFileDropper {

    private static final String TEMP_FILE_EXTENSION = ".temp";
    private final Path mDroppedFilePath;
    private final Path mDirectoryPath;
    private final int mTimeoutMs;

    public AtomicFileDropper(File directory, String filename, int timeoutMs) throws IOException {
        mDroppedFilePath = Paths.get(directory.getAbsolutePath(), filename);
        mDirectoryPath = Paths.get(directory.getAbsolutePath());
        mTimeoutMs = timeoutMs;
        setupTargetDirectory();
    }

    /**
     * Creates only the last directory level, because Files.createDirectory fails if the parent
     * directory is missing.
     */
    protected void setupTargetDirectory() throws IOException {
        if (Files.notExists(mDirectoryPath)) {
            Files.createDirectory(mDirectoryPath);
        }
        Files.deleteIfExists(mDroppedFilePath);
    }

    public void write(ContentProvider contentProvider) throws IOException, TimeoutException {
        if (Files.exists(mDroppedFilePath)) {
            // Blocks for up to mTimeoutMs while the consumer removes the previous file; on timeout
            // nothing is written.
            if (!FileWatcher.waitForDeletion(mDroppedFilePath.toFile(), mTimeoutMs)) {
                throw new TimeoutException(mDroppedFilePath.toString());
            }
        }

        try {
            AtomicFileDropper.write(mDroppedFilePath, contentProvider.getContent());
        } catch (Exception e) {
            throw new IOException("Content provider exception", e);
        }
    }

    public boolean waitForDeletion() {
        return FileWatcher.waitForDeletion(mDroppedFilePath.toFile(), mTimeoutMs);
    }

    private static void write(Path destinationFile, byte[] content) throws IOException {
        // The temp file sits beside the target, for example report.xml becomes report.xml.temp, so
        // the move stays within one directory.
        Path tempFilePath = Paths.get(destinationFile + TEMP_FILE_EXTENSION);

        Files.write(tempFilePath, content);
        try {
            Files.move(tempFilePath, destinationFile, StandardCopyOption.ATOMIC_MOVE); // Atomic to prevent race condition
        } catch (IOException e) {
            DebugUtilities.printWarning("AtomicFileDropper: move failed. Trying to copy.");
            Files.copy(tempFilePath, destinationFile);
            Files.delete(tempFilePath);
        }
    }

    public static interface ContentProvider {
        byte[] getContent() throws IOException;
    }
}
