/*
 * Exports DICOM series into an output directory laid out for a DICOMDIR, and records each written
 * object in one DicomDirBuilder opened by the constructor. Each export method writes object files
 * named by a FilenameProvider built from the series' patient, study and series identifiers and
 * registers them with the builder. The image exports also write a SeriesHeader.zip of the object
 * headers when there are two or more files. After a series succeeds, the completion listener is
 * given its UID; failures become ExportException. getResult saves the builder and reads the
 * finished DICOMDIR back, so it belongs after all series are exported.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.DataSet;
import MelvaVo.DicomDirBuilder;
import MelvaVo.ExportException;
import MelvaVo.ExportFailureException;
import MelvaVo.SeriesExporter;
import MelvaVo.SeriesExportHandler;

import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DicomDirFilenameProviderFactory;
import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.FilenameProvider;
import com.syrobex.lib.dicomtools.ImsPrivateElementStripper;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each exporter generates a single DICOMDIR file.
 */
public class DicomDirExporter implements SeriesExportHandler {

    private final File outputDirectory;
    private final DicomDirFilenameProviderFactory filenameProviderFactory;
    private final String dicomDirId;
    private final DicomDirBuilder dicomDirFile;
    private final long maxBytes;
    /**
     * Package-visible so that ExportResultCallable can call it; it may be null, and that task then
     * returns null.
     */
    final Callable resultCallable;
    private final SeriesCompletionListener completionListener;

    public DicomDirExporter(String dicomDirId, File outputDirectory, Callable resultCallable, long maxBytes)
        throws ExportException {

        // Uses a listener that ignores completions, for callers that need no notice per series.
        this(dicomDirId, outputDirectory, resultCallable, maxBytes, new NoOpSeriesCompletionListener());

    }

    public DicomDirExporter(String dicomDirId, File outputDirectory, Callable resultCallable, long maxBytes,
            SeriesCompletionListener completionListener) throws ExportException {

        this.outputDirectory = outputDirectory;
        // The filename factory must exist before openDicomDir runs, because that method finds the
        // DICOMDIR file under the factory's base directory.
        this.filenameProviderFactory = new DicomDirFilenameProviderFactory(outputDirectory);
        this.dicomDirId = dicomDirId;
        this.dicomDirFile = openDicomDir();
        this.resultCallable = resultCallable;
        this.maxBytes = maxBytes;
        this.completionListener = completionListener;
    }

    @Override
    public void exportPresentationState(DicomSeriesHeader header, ProgressMeter progress) throws ExportException {
        writeSeriesFiles(header, progress);
    }

    @Override
    public void exportStructuredReport(DicomSeriesHeader header, ProgressMeter progress) throws ExportException {
        writeSeriesFiles(header, progress);
    }

    /**
     * Writes every DICOM object of the header as its own file, then adds the series to the
     * DICOMDIR; unlike the image paths it writes no header zip. Progress is the fraction written
     * so far: the third of four objects moves the meter to 0.75.
     */
    private void writeSeriesFiles(DicomSeriesHeader seriesHeader, ProgressMeter progress) throws ExportException {

        try {
            int numberOfObjectsWritten = 0;
            for (DicomObject dicomObject : (Iterable<DicomObject>) seriesHeader.getDicomObjects()) {
                ImsPrivateElementStripper.strip(dicomObject);
                FilenameProvider fileProvider = getFilenameProvider(seriesHeader);
                File dicomObjectFile = fileProvider.getFilename(dicomObject.getS(63));
                DicomFile writer = new DicomFile(dicomObjectFile);
                writer.writeHeader(dicomObject, false);
                writer.close();
                numberOfObjectsWritten++;
                progress.advanceMeter(((double) numberOfObjectsWritten) / seriesHeader.getNumberOfDicomObjects());
            }
            dicomDirFile.addSeries(seriesHeader, getFilenameProvider(seriesHeader), 8194);
            // Reached only when every object and the DICOMDIR entry were written; an exception
            // skips the notification.
            notifySeriesExported(seriesHeader.getSeriesInstanceUid());
        } catch (DicomException e) {
            throwExportError(e, seriesHeader.getSeriesInstanceUid());
        } catch (IOException e) {
            throwExportError(e, seriesHeader.getSeriesInstanceUid());
        }
    }

    /**
     * Exports only the listed SOP instances and registers each one in the DICOMDIR as soon as its
     * file is written, so a failure midway leaves the earlier instances recorded. The header zip
     * is built from just these files.
     */
    @Override
    public void exportFilteredSops(Set sopsToExport, DicomSeriesHeader seriesHeader, DataSet imageDataSet,
            ProgressMeter progress) throws ExportException {

        try {
            int i = 0;
            List<File> filesWritten = new ArrayList<File>();
            for (String sopUid : (Set<String>) sopsToExport) {
                FilenameProvider fileProvider = getFilenameProvider(seriesHeader);
                File dicomObjectFile = fileProvider.getFilename(sopUid);
                ImageDataset dicomObject = imageDataSet.getFrameByUid(sopUid);
                SeriesExporter.exportInstance(dicomObject, sopUid, seriesHeader, dicomObjectFile,
                    new ImsPrivateElementStripper());
                filesWritten.add(dicomObjectFile);
                i++;
                // Progress divides by the set size, so with 5 SOPs the meter reads 0.2 after the
                // first.
                progress.advanceMeter(((double) i) / sopsToExport.size());
                dicomDirFile.addSeriesObject(seriesHeader, sopUid, dicomObjectFile, 8194);
            }
            zipSeriesFiles(filesWritten);
            notifySeriesExported(seriesHeader.getSeriesInstanceUid());
        } catch (DicomException e) {
            throwExportError(e, seriesHeader.getSeriesInstanceUid());
        } catch (IOException e) {
            throwExportError(e, seriesHeader.getSeriesInstanceUid());

        }

    }

    /**
     * Writes the whole series through SeriesExporter, adds it to the DICOMDIR in one call once all
     * files exist, then zips the headers of the returned files.
     */
    @Override
    public void exportSeries(DataSet imageDataSet, DicomSeriesHeader seriesHeader, ProgressMeter progress)
        throws ExportException {

        try {
            List<File> dicomObjectFiles = new ArrayList<File>();
            dicomObjectFiles.addAll(SeriesExporter.exportAllSeries(imageDataSet, seriesHeader,
                getFilenameProvider(seriesHeader), progress, new ImsPrivateElementStripper()));
            dicomDirFile.addSeries(seriesHeader, getFilenameProvider(seriesHeader), 8194);
            zipSeriesFiles(dicomObjectFiles);
            notifySeriesExported(seriesHeader.getSeriesInstanceUid());
        } catch (DicomException e) {
            throwExportError(e, seriesHeader.getSeriesInstanceUid());
        } catch (IOException e) {
            throwExportError(e, seriesHeader.getSeriesInstanceUid());
        }
    }

    private void notifySeriesExported(String seriesUid) {
        completionListener.onSeriesExported(seriesUid);
    }

    /**
     * Verify that all of our files will fit on the target.
     * */
    @Override
    public void setTotalBytes(long totalBytes) throws ExportException {
        // Equal sizes pass; for example, 5000 bytes against a 4000-byte limit throws
        // ExportFailureException.
        if (totalBytes > maxBytes) {
            throw new ExportFailureException(ExportUtilities.formatInsufficientSpaceMessage(totalBytes, maxBytes));
        }
    }

    @Override
    public DicomDir getResult() throws ExportException {
        // The builder is saved first, so the read-back below sees every series added so far.
        writeDicomDir();
        return ExportUtilities.readDicomDir(outputDirectory);
    }

    @Override
    public Callable createExportTask() {
        // The task does not run the export; it only calls the optional resultCallable.
        return new ExportResultCallable(this);
    }

    @Override
    public boolean shouldAppendInstances() {
        // Appending to the DICOMDIR is dealt with by the dicomdir builder, as files are added.
        return true;
    }

    /**
     * Always throws. The message names the series and depends on whether the cause is a DICOM
     * error or an I/O error, with a general message for any other exception type.
     */
    private void throwExportError(Exception exception, String seriesInstanceUid) throws ExportException {
        if (exception instanceof DicomException) {
            throw new ExportException(MessageFormat.format(
                "Error while exporting DICOM image data for series {0}.", seriesInstanceUid), exception);
        } else if (exception instanceof IOException) {
            throw new ExportException(MessageFormat.format("Error while writing image data for series {0}",
                seriesInstanceUid), exception);
        }

        throw new ExportException(
            "Could not download header or export or copy over MelvaVo. "
                + "This probably happened because of disk space problems. Does your hard drive have at least 1 Gig free?",
            exception);

    }

    /**
     * Failures here are logged rather than thrown, so a series export still succeeds if its zip
     * can't be made. With one file or none, nothing is written; with three files, the zip gets
     * three entries.
     */
    private static void zipSeriesFiles(List<File> allDicomObjectFiles) {

        if (allDicomObjectFiles.size() < 2) {
            return;
        }

        // The zip is placed in the first file's folder, and its entries use bare file names.
        File seriesDirectory = allDicomObjectFiles.get(0).getParentFile();
        File seriesZip = new File(seriesDirectory, "SeriesHeader.zip");
        ZipOutputStream headerZipffileStream = null;
        try {
            headerZipffileStream = new ZipOutputStream(new FileOutputStream(seriesZip));
        } catch (FileNotFoundException e) {
            Viewer.Util.Log.exception("Unable to create zip file " + seriesZip + ": " + e, e);
            return;
        }

        try {
            for (File dicomObjectFile : allDicomObjectFiles) {
                addFileToZip(seriesZip, headerZipffileStream, dicomObjectFile);
            }
        } finally {
            // Closing in finally ends the zip even when adding an entry throws an unchecked
            // exception; a close error is only logged.
            try {
                headerZipffileStream.close();
            } catch (IOException e) {
                Viewer.Util.Log.exception("Error closing zip file " + seriesZip + ": " + e, e);
            }
        }
    }

    /**
     * A new provider is built on each call; if any of the three identifiers is null, the call
     * throws IllegalArgumentException.
     */
    FilenameProvider getFilenameProvider(SeriesHeader seriesHeader) {
        String patientUid = seriesHeader.getPatientId();
        String studyUid = seriesHeader.getStudyInstanceUid();
        String seriesUid = seriesHeader.getSeriesInstanceUid();
        if (seriesUid == null || studyUid == null || patientUid == null) {
            throw new IllegalArgumentException("Missing series UID, study UID, or patient ID.");
        }

        return filenameProviderFactory.getDicomDirFilenameProvider(patientUid, studyUid, seriesUid);
    }

    /**
     * Both DICOM failures and I/O failures are reported as an error reading an existing DICOMDIR
     * file at this path.
     */
    private DicomDirBuilder openDicomDir() throws ExportException {
        File dicomDirFile = new File(filenameProviderFactory.getBaseDirectory(), "DICOMDIR");

        try {
            return DicomDirBuilder.open(dicomDirFile, dicomDirId);
        } catch (DicomException dicomError) {
            throw new ExportException(MessageFormat.format(
                "Error while reading an existing DICOMDIR file {0}.", dicomDirFile), dicomError);
        } catch (IOException e) {
            throw new ExportException(MessageFormat.format(
                "Error while reading an existing DICOMDIR file {0}.", dicomDirFile), e);
        }
    }

    /**
     * Re-reads the header of a file already on disk and writes it as a zip entry named after the
     * file; a failing file is logged and skipped, so the remaining entries are still added.
     */
    private static void addFileToZip(File seriesFile, ZipOutputStream headerZipFileStream, File dicomObjectFile) {
        DicomFile dicomFile = new DicomFile(dicomObjectFile);
        try {
            DicomObject dicomObject = dicomFile.readHeader();
            headerZipFileStream.putNextEntry(new ZipEntry(dicomObjectFile.getName()));
            dicomObject.write(headerZipFileStream, true);
            headerZipFileStream.closeEntry();
        } catch (IOException e) {
            Viewer.Util.Log.exception("Error writing zip file " + seriesFile + ": " + e, e);
        } catch (DicomException e) {
            Viewer.Util.Log.exception("Error writing zip file " + seriesFile + ": " + e, e);
        }
    }

    /**
     * Both failure types are wrapped in one ExportException with the same message.
     */
    private void writeDicomDir() throws ExportException {
        try {
            dicomDirFile.save();
        } catch (DicomException e) {
            throw new ExportException("Error writing DICOMDIR file.", e);
        } catch (IOException e) {
            throw new ExportException("Error writing DICOMDIR file.", e);
        }
    }

}
