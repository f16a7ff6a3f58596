/*
 * FileDropper subclass that writes content as UTF-8 and traces the dropped text. It requires the
 * target directory to exist already and throws IOException otherwise.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.file.FileDropper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

final class SecurViewFileDropper extends FileDropper {
    final String directory;
    final String fileName;

    /**
     * The directory and file name arrive twice: as a File and name for the base class, and again
     * as strings kept only to build the path in the trace.
     */
    SecurViewFileDropper(File directory, String fileName, int retryInterval, String threadName,
        String directoryName, String fileName2) throws IOException {
        super(directory, fileName, retryInterval, threadName);
        this.directory = directoryName;
        this.fileName = fileName2;
    }

    @Override
    protected void outputToFile(FileDropper.ContentProvider content, FileOutputStream outStream)
        throws IOException, Exception {
        PrintStream out = new PrintStream(outStream, true, "UTF-8");
        // The provider's bytes are decoded with the platform default charset before they are
        // printed out as UTF-8.
        String result = new String(content.getContent());
        out.print(result);
        DebugUtilities.printTrace("Dropped file for SecurView: "
                + new File(this.directory, this.fileName).getAbsolutePath() + ": \n"
                + result);
    }

    @Override
    protected void setupTargetDirectory(File targetDirectory) throws IOException {
        if (!targetDirectory.exists()) {
            throw new IOException("directory " + targetDirectory.getAbsolutePath() + " is missing.");
        }
    }
}
