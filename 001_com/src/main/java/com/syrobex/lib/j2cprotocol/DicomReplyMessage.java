package com.syrobex.lib.j2cprotocol;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.FileDicomObjectSupplier;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.datasupplier.DataSupplierListProducer;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Message containing a collection of DICOM images represented by data supplier objects. The message is written
 * using the static writeZippedDicom method and read using the static readZippedDicom method.
 */
public class DicomReplyMessage extends Message {

    /**
     * The list holds DicomObjectSupplier elements; write casts each one to
     * FileDicomObjectSupplier.
     */
    private List mDicomObjectList;
    private final String mSeriesInstanceUid;
    private final DataSupplierListProducer mDataSupplierListProducer;

    /**
     * Only a message built this way can be read, because read needs the supplier list producer;
     * the series UID stays empty.
     */
    public DicomReplyMessage(DataSupplierListProducer dataSupplierListProducer) {
        mSeriesInstanceUid = "";
        mDataSupplierListProducer = dataSupplierListProducer;
    }

    /**
     * Constructor for a list of Dicom objects.
     * @param seriesInstanceUid series instance uid of the dicom set.
     * @param dicomObjectList the dicom object list.
     */
    public DicomReplyMessage(String seriesInstanceUid, List dicomObjectList) {
        mSeriesInstanceUid = seriesInstanceUid;
        mDataSupplierListProducer = null;
        setDicomObjectList(dicomObjectList);
    }

    /**
     * Sets the DICOM object list to a copy of the List.
     * @param dicomObjectList the list that is set.
     */
    public void setDicomObjectList(List dicomObjectList) {
        // The list is copied, so later changes to the caller's list do not affect the message.
        mDicomObjectList = Lists.newArrayList(dicomObjectList);
    }

    /**
     * Gets the DICOM object list.
     * @return the DICOM object list.
     */
    public List getDicomObjectList() {
        return mDicomObjectList;
    }

    public void read(DataInputStream dataStream) throws IOException, J2cProtocolException {
        // The payload is carried in variable blocks, so its length is not known in advance.
        VariableBlockInputStream blockStream = new VariableBlockInputStream(dataStream);
        setDicomObjectList(readZippedDicom(mDataSupplierListProducer, blockStream));
    }

    /**
     * Writes a zip archive of supplied Dicom objects.
     * @param outputStream the non-blocked output stream.
     * @throws IOException thrown if there's an IO error.
     * @throws J2cProtocolException thrown if there's a protocol Error.
     */
    public void write(DataOutputStream outputStream) throws IOException, J2cProtocolException {
        VariableBlockOutputStream blockStream = new VariableBlockOutputStream(outputStream);
        writeZippedDicom(mSeriesInstanceUid, blockStream, mDicomObjectList);
    }

    public int getLength() {
        // Returns 0 because the content length is not known before the blocked data is written.
        return 0;
    }

    public int getCode() {
        return 0x11;
    }

    @Override
    public void validateMessage(State state) throws J2cProtocolException {
        validateMessage(state, State.ESTABLISHING_REQUEST);
    }

    /**
     * Returns the Dicom Objects contained in a zip archive read from the stream.
     * @param dataSupplierListProducer the producer that builds the supplier list from the stream.
     * @param inputStream the stream read from.
     * @return list of DicomObjectSuppliers representing the data being retrieved.
     * @throws IOException thrown if there's an error such as broken pipe.
     * @throws J2cProtocolException thrown if there's a protocol error.
     */
    public static List readZippedDicom(DataSupplierListProducer dataSupplierListProducer, InputStream inputStream)
            throws IOException, J2cProtocolException {
        // Passes -1 as the length, so the producer reads until the stream ends.
        return dataSupplierListProducer.listFromInputStream(inputStream, -1L);
    }

    /**
     * Writes a zip archive of supplied Dicom objects to the output stream and closes it.
     * @param seriesInstanceUid series uid used in the log messages.
     * @param outputStream the stream written to.
     * @param dicomObjectList list of Dicom objects.
     * @throws IOException thrown when error occurs writing dicom data.
     * @throws J2cProtocolException thrown if there's a protocol error.
     */
    public static void writeZippedDicom(String seriesInstanceUid, OutputStream outputStream, List dicomObjectList)
        throws IOException, J2cProtocolException
    {
        long fileReadTime = 0L;
        long totalSendTime = 0L;
        long startTime = System.currentTimeMillis();
        // Closing in finally also closes the wrapped stream, even when an entry fails.
        ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);

        try {
            Iterator iterator = dicomObjectList.iterator();

            while (iterator.hasNext()) {
                DicomObjectSupplier dicomDataSupplier = (DicomObjectSupplier) iterator.next();
                totalSendTime += writeZipEntry(seriesInstanceUid, zipOutputStream, dicomDataSupplier);
                // Each element must be a FileDicomObjectSupplier; any other supplier type fails
                // with ClassCastException.
                if (dicomDataSupplier != null) {
                    fileReadTime += ((FileDicomObjectSupplier)dicomDataSupplier).getReadTime();
                }
            }
        } catch (DicomException dicomException) {
            throw new J2cProtocolException(dicomException);
        } finally {
            // Timings are logged even when writing fails, so partial totals show up in the logs.
            DebugUtilities.printDebug(MessageFormat.format("{0}] Total file read time:{1}ms", seriesInstanceUid, fileReadTime));
            DebugUtilities.printDebug(MessageFormat.format("{0}] Total zip stream write time:{1}ms", seriesInstanceUid, totalSendTime));
            DebugUtilities.printTrace(MessageFormat.format("{0}] Total time to send:{1}ms", seriesInstanceUid, System.currentTimeMillis() - startTime));
            zipOutputStream.close();
        }
    }

    /**
     * Main method.
     * usage: java com.syrobex.lib.j2cprotocol.DicomReplyMessage in.zip out.zip
     */
    public static void main(String[] args) throws Exception {
        String zipfileName;
        if (args.length != 2) {
            System.out.println("Usage: DicomReplyMessage in.zip out.zip");
            System.exit(-1);
        }

        zipfileName = args[0];
        System.out.println("Reading from zip file " + zipfileName);

        BufferedInputStream fileInputStream = new BufferedInputStream(new FileInputStream(zipfileName));

        List dicomDataSuppliers = readZippedDicom(DicomObjectSupplierListProducerFactory.create(), fileInputStream);

        Iterator iterator = dicomDataSuppliers.iterator();

        while (iterator.hasNext()) {
            DicomObject dicomObject = ((DicomObjectSupplier) iterator.next()).get();

            System.out.println("\nDumping DicomObject:\n");
            dicomObject.dumpVRs(System.out);
        }

        System.out.println("Writing to zip file");

        OutputStream fileOutputStream = new FileOutputStream(args[1]);

        writeZippedDicom("main", fileOutputStream, dicomDataSuppliers);
    }

    /**
     * Write a Dicom zip entry to the stream.
     * @param seriesInstanceUid series uid used in the log message
     * @param zipOutputStream the stream to write the entry to
     * @param dicomDataSupplier the supplier of the Dicom object to write
     * @return the time spent writing the entry, in milliseconds
     * @throws DicomException thrown if there is a problem reading in the entry
     * @throws IOException thrown if there is a problem reading in the entry
     */
    private static long writeZipEntry(String seriesInstanceUid, ZipOutputStream zipOutputStream,
            DicomObjectSupplier dicomDataSupplier) throws DicomException, IOException {
        FileDicomObjectSupplier dicomObjectSupplier = (FileDicomObjectSupplier) dicomDataSupplier;

        // Null suppliers and suppliers that yield no object are skipped and count as zero time.
        if (dicomObjectSupplier == null) {
            return 0L;
        }

        DicomObject dicomObject = dicomObjectSupplier.get();

        if (dicomObject == null) {
            return 0L;
        }

        // The entry name comes from tag 63 of the object, so two objects with the same value would
        // produce duplicate entry names and make putNextEntry fail.
        String dicomFileName = dicomObject.getS(63) + ".dcm";
        long writeZipEntryStartTime = System.currentTimeMillis();

        zipOutputStream.putNextEntry(new ZipEntry(dicomFileName));
        dicomObject.write(zipOutputStream, true);
        zipOutputStream.closeEntry();

        long writeZipEntryTime = System.currentTimeMillis() - writeZipEntryStartTime;

        DebugUtilities.printDebug(MessageFormat.format("{0}] write {1} in {2}ms", seriesInstanceUid, dicomFileName,
                writeZipEntryTime));
        return writeZipEntryTime;
    }
}
