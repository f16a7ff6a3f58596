package FileUtilities;

import com.syrobex.tools.lib.Interruptor;
import com.syrobex.tools.lib.concurrent.CancellationException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.Iterator;

/**
 * File and directory operations. Those returning a boolean report failure instead of throwing.
 */
public final class FileOperations {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final int BUFFER_SIZE = 64 * 1024;

    private FileOperations() {
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static File getSystemTempDir() {
        return new File(System.getProperty("java.io.tmpdir"));
    }

    /**
     * Creates the directory and its missing parents; true when it exists afterwards.
     */
    public static boolean createDirectory(File directory) {
        return directory.isDirectory() || directory.mkdirs() || directory.isDirectory();
    }

    public static boolean createDirectory(String directory) {
        return createDirectory(new File(directory));
    }

    /**
     * Creates the directory and its missing parents, and returns it.
     *
     * @throws IOException when it cannot be created.
     */
    public static File createDirectoryMayThrow(File directory) throws IOException {
        if (!createDirectory(directory)) {
            throw new IOException("Cannot create directory " + directory);
        }
        return directory;
    }

    public static File createDirectoryMayThrow(File parent, String name) throws IOException {
        return createDirectoryMayThrow(new File(parent, name));
    }

    /**
     * Creates a new directory of a unique name (prefix, a number, then suffix) in the parent.
     */
    public static File createUniqueTempDirectory(File parent, String prefix, String suffix) throws IOException {
        createDirectoryMayThrow(parent);
        return Files.createTempDirectory(parent.toPath(), prefix + (suffix == null ? "" : suffix)).toFile();
    }

    /**
     * Creates a new directory of a unique name in the system temporary directory.
     */
    public static File createUniqueTempDirectory(String prefix, String suffix) throws IOException {
        return createUniqueTempDirectory(getSystemTempDir(), prefix, suffix);
    }

    public static File createTempDir(String prefix, String suffix) throws IOException {
        return createUniqueTempDirectory(prefix, suffix);
    }

    /**
     * Returns true when a file can really be created in the directory, which on some systems
     * File.canWrite does not tell.
     */
    public static boolean canWriteDirectoryOSSpecific(File directory) {
        if (!directory.isDirectory()) {
            return false;
        }
        try {
            File probe = File.createTempFile("write", ".tmp", directory);
            return probe.delete();
        } catch (IOException e) {
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean canWriteDirectory(File directory) {
        return directory.isDirectory() && directory.canWrite();
    }

    /**
     * Deletes the directory and everything under it; a plain file is deleted too. True when
     * nothing is left.
     */
    public static boolean removeDirectory(File directory) {
        removeDirectoryContents(directory, null);
        return directory.delete() || !directory.exists();
    }

    public static void removeDirectories(File[] directories) {
        for (int i = 0; i < directories.length; i++) {
            removeDirectory(directories[i]);
        }
    }

    /**
     * Deletes what is under the directory, except the files the filter rejects (with a null
     * filter, everything). True when all of it was deleted.
     */
    public static boolean removeDirectoryContents(File directory, FileFilter filter) {
        File[] files = directory.listFiles();
        if (files == null) {
            return true;
        }
        boolean removed = true;
        for (int i = 0; i < files.length; i++) {
            if (filter != null && !filter.accept(files[i])) {
                continue;
            }
            if (files[i].isDirectory()) {
                removed &= removeDirectory(files[i]);
            } else {
                removed &= files[i].delete();
            }
        }
        return removed;
    }

    /**
     * Deletes each file of the collection.
     */
    public static void deleteFiles(Collection files) {
        for (Iterator i = files.iterator(); i.hasNext();) {
            ((File) i.next()).delete();
        }
    }

    /**
     * Copies the stream to its end; neither stream is closed. Returns the number of bytes.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        return copy(in, out, new byte[BUFFER_SIZE]);
    }

    public static long copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        return copy(in, out, buffer, Long.MAX_VALUE);
    }

    /**
     * Copies at most maxBytes bytes. Returns the number copied.
     */
    public static long copy(InputStream in, OutputStream out, long maxBytes) throws IOException {
        return copy(in, out, new byte[BUFFER_SIZE], maxBytes);
    }

    private static long copy(InputStream in, OutputStream out, byte[] buffer, long maxBytes) throws IOException {
        long total = 0;
        while (total < maxBytes) {
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, maxBytes - total));
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
            total += read;
        }
        out.flush();
        return total;
    }

    public static void copyFile(File source, File destination) throws IOException {
        Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Copies the directory's files and sub-directories into the destination directory.
     */
    public static void copyDirectory(File source, File destination) throws IOException {
        createDirectoryMayThrow(destination);
        File[] files = source.listFiles();
        if (files == null) {
            throw new IOException("Cannot list directory " + source);
        }
        for (int i = 0; i < files.length; i++) {
            File target = new File(destination, files[i].getName());
            if (files[i].isDirectory()) {
                copyDirectory(files[i], target);
            } else {
                copyFile(files[i], target);
            }
        }
    }

    /**
     * Moves the file, by a rename or else by a copy and a delete.
     *
     * @return false when the file was copied but the source could not be deleted.
     * @throws IOException when it could not be copied.
     */
    public static boolean moveFile(File source, File destination) throws IOException {
        if (source.renameTo(destination)) {
            return true;
        }
        copyFile(source, destination);
        return source.delete();
    }

    /**
     * Renames the file, replacing the destination if it exists. True on success.
     */
    public static boolean forceRename(File source, File destination) {
        if (source.renameTo(destination)) {
            return true;
        }
        if (destination.exists() && !destination.delete()) {
            return false;
        }
        return source.renameTo(destination);
    }

    /**
     * Replaces the target with the source in one step where the file system allows it, else by a
     * forced rename. True on success.
     */
    public static boolean atomicReplace(File source, File target) {
        try {
            Files.move(source.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (AtomicMoveNotSupportedException e) {
            return forceRename(source, target);
        } catch (IOException e) {
            return false;
        }
    }

    public static void writeStringToFile(String contents, File file) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file));
        try {
            writer.write(contents);
        } finally {
            writer.close();
        }
    }

    public static String readStringFromInputStream(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString(charset);
    }

    /**
     * Writes the stream into the file, checking the interruptor between blocks.
     *
     * @throws CancellationException when the interruptor asks to stop; the partial file is deleted.
     */
    public static void saveFile(File file, InputStream in, Interruptor interruptor) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        boolean saved = false;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                if (interruptor.isInterrupted()) {
                    throw new CancellationException(interruptor.getInterruptReason());
                }
                out.write(buffer, 0, read);
            }
            saved = true;
        } finally {
            out.close();
            if (!saved) {
                file.delete();
            }
        }
    }
}
