// Stand-in for the POSIX binding's PFile (org.gnu.posix), which is not served by a registry. It
// reads a file's device and inode numbers and size through java.nio's "unix" file attributes.
package org.gnu.posix;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class PFile {
    private PFile() {
    }

    /**
     * Returns the file's device and inode numbers and size, or null when the file cannot be read.
     *
     * @throws UnsatisfiedLinkError where the platform has no POSIX file attributes.
     */
    public static StatInfo stat(String path) {
        Path file = Paths.get(path);
        if (!file.getFileSystem().supportedFileAttributeViews().contains("unix")) {
            throw new UnsatisfiedLinkError("No POSIX file attributes on this platform");
        }
        try {
            return new StatInfo(((Number) Files.getAttribute(file, "unix:dev")).longValue(),
                    ((Number) Files.getAttribute(file, "unix:ino")).longValue(), Files.size(file));
        } catch (IOException e) {
            return null;
        }
    }
}
