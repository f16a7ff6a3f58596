package MelvaVo;

import FileUtilities.FileOperations;
import FileUtilities.ListFiles;

import LanriRio.IOUtils;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Convert a DICOM Structured Report dataset to an XML file using one of the dsr2xml programs which
 * use the DCMTK libraries
 */
public class MeasurementReportExporter {

    /**
     * Name used as the launcher's command name on every platform, and as the relative executable
     * path on macOS.
     */
    private static final String DSR2XML_TOOL_NAME = "dsr2xml";
    /**
     * Passed as the child process environment only on macOS, so the tool there looks for its data
     * dictionary in the working directory.
     */
    private static final String DCMDICT_PATH_ENV = "DCMDICTPATH=./dicom.dic";
    private static final String DSR2XML_EXE_NAME = "dsr2xml.exe";
    private static final String DSR2XML_UNIX_PATH = "/usr/local/Examplecorp/3rd_Party/dcmtk/bin/dsr2xml";
    /**
     * the directory to save the measurement report in
     */
    public final static String DIRECTORY_NAME = "MeasurementReports";
    /**
     * Matches only the renamed copies, e.g. "MeasurementReports_20240101123000", never the live
     * directory itself, so cleanup cannot remove the one in use.
     */
    public final static String TEMP_DIR_PATTERN = "^" + DIRECTORY_NAME + "_\\d{14}$";
    public final static String TIMESTAMP_FORMAT = "yyyyMMddHHmmss";
    /**
     * Old renamed directories beyond this count are removed, oldest first, each time a fresh
     * directory replaces an existing one.
     */
    public final static int MAX_OLD_DIRECTORIES_TO_KEEP = 4;

    private static final String XML_EXTENSION = "xml";

    private static MeasurementReportExporter instance;

    private final File tempDirectory;


    /**
     * The temp directory is chosen once per process, because the exporter is a lazily built
     * singleton.
     */
    private MeasurementReportExporter() {
        this.tempDirectory = getOrCreateTempDirectory();
    }

    /**
     * Get or create the temp directory. An already existing one is renamed with a time stamp suffix
     * and a fresh one is created. Also clean up the oldest directories if there are too many temp directories.
     *
     * @return the new temp directory to use
     */
    private static File getOrCreateTempDirectory() {
        File parentDir = FileOperations.getSystemTempDir();

        File result = new File(parentDir, DIRECTORY_NAME);
        // An existing directory is moved aside instead of emptied, so files from an earlier run
        // stay on disk until cleanup drops that copy. If the rename fails, the old directory is
        // reused as is.
        if (result.exists()) {
            File newFile = new File(parentDir, DIRECTORY_NAME + buildTimestampSuffix());
            result.renameTo(newFile);
            // Points at the original name again, which mkdirs then creates empty.
            result = new File(parentDir, DIRECTORY_NAME);

            ListFiles.cleanUpOldDirectories(parentDir, TEMP_DIR_PATTERN, MAX_OLD_DIRECTORIES_TO_KEEP);
        }

        // The result of mkdirs is not checked, so a failure only surfaces later when the SR file
        // is created.
        result.mkdirs();
        return result;
    }

    private static String buildTimestampSuffix() {
        // The timestamp has second resolution. Two renames within the same second produce the same
        // target name.
        SimpleDateFormat format = new SimpleDateFormat(TIMESTAMP_FORMAT);
        return "_" + format.format(new GregorianCalendar().getTime());
    }

    /**
     * Synchronized so that concurrent exports cannot build two instances and rotate the temp
     * directory twice.
     */
    private static synchronized MeasurementReportExporter getInstance() {
        if (instance == null) {
            instance = new MeasurementReportExporter();
        }
        return instance;
    }

    /**
     * Writes an SR file into the provided temp directory
     * @param dataset    A loaded structured report dataset
     * @param tempDir    The directory where to put the SR file
     * @return           The SR file in the temp directory
     * @throws IOException
     * @throws DicomException
     */
    private static File writeTempSrFile(DicomObject dataset, File tempDir) throws IOException, DicomException {
        FileOutputStream fos = null;
        try {
            // A unique name avoids collisions between exports that share the directory.
            // deleteOnExit is a backstop for the explicit delete in convertToXml.
            File srFile = File.createTempFile("srFile", null, tempDir);
            fos = new FileOutputStream(srFile);
            srFile.deleteOnExit();
            // The stream is closed in finally even if writing fails. A partially written file is
            // still removed by the caller's finally.
            dataset.write(fos, true);
            return srFile;
        }
        finally {
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Get the path to the dsr2xml executable
     * @return The executable to convert DICOM SR to XML
     */
    private static File getDsr2xmlExecutable() {
        if (PlatformUtilities.isWindows()) {
            return new File(DicomStorageUtils.getCViewerDir(), DSR2XML_EXE_NAME);
        } else if (PlatformUtilities.isMacOSX()) {
            // A bare relative name, so it is resolved against the working directory or PATH of the
            // launched process.
            return new File(DSR2XML_TOOL_NAME);
        } else {
            return new File(DSR2XML_UNIX_PATH);
        }
    }

    /**
     * Build the XML file from the SR.  Built the file name like this:
     * <p>
     * {value of attribute 425}_{value of attribute 426}.xml
     *
     * @param srFile  The temp SR file
     * @param dataset The loaded SR dataset
     * @return A file next to the SR file to use as the resulting XML file
     * @throws DicomException If we fail to get attributes from the dataset
     */
    private static File buildXmlFile(File srFile, DicomObject dataset) throws DicomException {
        // Either value may be null, which then appears in the name as the text "null".
        String dataSeriesDescription = dataset.getS(425);
        String seriesDescription = dataset.getS(426);

        StringBuilder filename = new StringBuilder()
                .append(dataSeriesDescription)
                .append('_')
                .append(seriesDescription)
                .append('.')
                .append(XML_EXTENSION);

        File xmlFile = new File(srFile.getParent(), filename.toString());
        // Rejects values containing path separators or parent references that would place the XML
        // outside the temp directory, e.g. "../x".
        if (!srFile.getParentFile().equals(xmlFile.getParentFile())) {
            throw new IllegalArgumentException("Invalid XML file name for structured report: " + filename);
        }
        return xmlFile;
    }

    /**
     * Writes the structured report in XML to a file on disk and reports an error
     * to the user if that fails
     *
     * @param viewerSession the viewer instance starting the export
     * @param dataset       the structured report dataset to save
     */
    public static void export(final ViewerSession viewerSession, final DicomObject dataset) {
        // Every failure, whether an exception or a null result, falls through to the single
        // user-facing error below. Success returns early.
        try {
            String result = getInstance().convertToXml(viewerSession, dataset);
            if (result != null) {
                DebugManager.getDefault().printTrace("Converted Structured Report to XML and saved as: " + result);
                return;
            }
        } catch (Exception ex) {
            DebugManager.getDefault().printException("An unexpected error occured while converting a SR to xml format", ex);
        }
        // this only happens on error
        CentralErrorReporter.getInstance().logMessage(viewerSession, "Could not export measurement report to XML.\nPlease contact your PACS administrator.");
    }

    /**
     * Returns the absolute XML path on exit status 0, otherwise null. The temp SR file is always
     * deleted, but the XML file is kept.
     */
    private String convertToXml(ViewerSession viewerSession, DicomObject dataset) throws IOException, DicomException {

        File srFile = null;
        try {
            srFile = writeTempSrFile(dataset, this.tempDirectory);
            File xmlFile = buildXmlFile(srFile, dataset);

            CommandLauncher launcher = buildCommandLauncher(srFile, xmlFile);
            Process process = launcher.launch();

            // wait for process to finish
            int exitStatus;
            // Interrupts are swallowed and the wait is retried, so this blocks until the tool
            // exits and the thread's interrupt status is lost.
            while (true) {
                try {
                    exitStatus = process.waitFor();
                    break;
                } catch (InterruptedException e) {
                    // continue
                }
            }
            if (exitStatus == 0) {
                DebugManager.getDefault().printTrace("The command: " + launcher.toString() + " terminated");
                return xmlFile.getAbsolutePath();
            } else {
                DebugManager.getDefault().printError("The command: " + launcher.toString() + " terminated an error status " + exitStatus);
            }
        } finally {
            if (srFile != null) {
                srFile.delete();
            }
        }
        return null;
    }

    private CommandLauncher buildCommandLauncher(File srFile, File xmlFile) {
        // The first argument is the full executable path. The arguments are the input SR file
        // followed by the output XML file.
        String[] arguments = new String[]{getDsr2xmlExecutable().getAbsolutePath(), srFile.getAbsolutePath(),
                xmlFile.getAbsolutePath()};
        if (PlatformUtilities.isMacOSX()) {
            return new CommandLauncher(DSR2XML_TOOL_NAME, arguments, new String[]{DCMDICT_PATH_ENV});
        } else {
            return new CommandLauncher(DSR2XML_TOOL_NAME, arguments);
        }
    }
}
