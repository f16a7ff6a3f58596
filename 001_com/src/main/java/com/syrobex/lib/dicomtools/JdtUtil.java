package com.syrobex.lib.dicomtools;

import StringUtilities.StringCheck;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.OffsetInputStream;
import com.archimed.dicom.TagReadEvent;
import com.archimed.dicom.TagReadListener;
import com.archimed.dicom.TagValue;
import com.archimed.dicom.TransferSyntax;
import com.archimed.dicom.UID;
import com.archimed.dicom.UnknownUIDException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static methods which fill in gaps in the JDT library.
 */
public class JdtUtil {
    /**
     * Gets a list of the items in a sequence.
     * 
     * @param dicomObject the dicomObject
     * @param sequenceConstant the sequence constant
     * @return list of DicomObject items
     */
    @SuppressWarnings("unchecked")
    public static List sequenceItems(DicomObject dicomObject, int sequenceConstant) throws DicomException {
        // A negative count yields the shared immutable empty list, so callers must not add to the
        // result in that case.
        int sequenceItemCount = sequenceItemCount(dicomObject, sequenceConstant);

        if (sequenceItemCount < 0) {
            return Collections.EMPTY_LIST;
        }

        // Presized to the count, which is never negative here.
        List items = new ArrayList(sequenceItemCount);
        for (int i = 0; i < sequenceItemCount; i++) {
            // Items are fetched by index from the parent object; the cast assumes every SQ item is
            // a DicomObject.
            items.add((DicomObject) dicomObject.get(sequenceConstant, i));
        }

        return items;
    }

    /**
     * Gets an item number in a sequence.
     * 
     * @param dicomObject the dicomObject
     * @param sequenceConstant the sequence constant
     * @param sequenceIndex the item in the set to get
     * @return the DicomObject item
     */
    public static DicomObject sequenceItem(DicomObject dicomObject, int sequenceConstant, int sequenceIndex)
    throws DicomException {
        List sequenceItems = sequenceItems(dicomObject, sequenceConstant);
        // Only the upper bound is checked; a negative index reaches List.get and throws
        // IndexOutOfBoundsException.
        if (sequenceIndex >= sequenceItems.size()) {
            return null;
        }

        return (DicomObject)sequenceItems.get(sequenceIndex);
    }

    /**
     * Throws for any tag whose dictionary type is not SQ, so callers cannot use this as a presence
     * test on other tags.
     */
    public static int sequenceItemCount(DicomObject dicomObject, int sequenceConstant) throws DicomException {
        // 10 is the type code of SQ elements
        if (DDict.getTypeCode(sequenceConstant) != 10) {
            throw new DicomException(sequenceConstant, "Data element not of type SQ");
        }

        return dicomObject.getSize(sequenceConstant);
    }

    /**
     * Reads in a Dicom stream and returns the result as a DicomObject item.
     *
     * @param dicomFile the Dicom file.
     * @return the resulting DicomObject item.
     *
     * @throws IOException if there is a problem reading the dicom file.
     * @throws DicomException if there is a problem parsing the dicom file.
     */
    public static DicomObject readDicomObject(File dicomFile) throws IOException, DicomException {
        return readDicomObject(dicomFile, true);
    }

    /**
     * Reads in a Dicom stream and returns the dicom object.
     *
     * @param dicomFile a Dicom file
     * @param readPixelData if this is false this method stops reading the file
     * as soon as it encounters the pixeldata tag without having read the
     * DicomObject beyond this point but skipping the remaining bytes of
     * the file.
     */
    public static DicomObject readDicomObject(File dicomFile, boolean readPixelData) throws IOException, DicomException {
        // The stream is closed in the finally block even when parsing throws.
        InputStream inputStream = new BufferedInputStream(new FileInputStream(dicomFile));
        try {
            DicomReader reader  = new DicomReader();

            if (!readPixelData) {
                // Without pixel data the listener stops the reader at the top-level pixel data
                // tag, so later elements are not parsed.
                addSkipAllTagReadListener(dicomFile, reader);
            }

            return reader.read(inputStream);
        } finally {
            inputStream.close();
        }
    }

    /**
     * Reads in a Dicom stream and returns the result as a DicomObjectItem
     * which includes a DicomObject and a long value identifying the offset at
     * which the pixeldata tag starts.
     *
     * Adds a TagRead listener to the DicomReader which interrupts the flow of
     * reading the DicomObject as soon as it encounters a pixeldata tag.
     * 
     * @param dicomFile the Dicom file
     * @return a new DicomObjectItem
     * 
     * @throws IOException if there is a problem reading the dicom file
     * @throws DicomException if there is a problem parsing the dicom file
     */
    public static DicomObjectItem getDicomObjectWithoutPixelData(File dicomFile)
    throws IOException, DicomException {
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(dicomFile));
        try {
            DicomReader reader  = new DicomReader();
            // The listener is always attached here, so the returned object never holds top-level
            // pixel data or anything after it.
            SkipAllTagReadListener listener = addSkipAllTagReadListener(dicomFile, reader);

            DicomObject dicomObject = reader.read(inputStream);

            // The pixel data starts where the skipped bytes begin.
            long pixelDataOffset = dicomFile.length() - listener.getSkippedBytes();

            // The item's flag is true when more bytes than the pixel data element's own length
            // were skipped, meaning trailing elements were dropped.
            return new DicomObjectItem(
                    dicomObject,
                    listener.foundPixelData(),
                    pixelDataOffset,
                    !listener.isSkippedTagDataOnly());
        } finally {
            inputStream.close();
        }
    }

    /**
     * The listener is registered only for the pixel data tag, so it fires for no other element.
     */
    private static SkipAllTagReadListener addSkipAllTagReadListener(File mFile, DicomReader reader) {
        SkipAllTagReadListener skipAllTagReadListener = new SkipAllTagReadListener(mFile);
        // 1184 is the pixel data tag
        reader.addTagReadListener(skipAllTagReadListener, 1184);
        return skipAllTagReadListener;
    }

    /**
     * Skips the given number of bytes, looping until they are skipped or the
     * end of the stream is reached.
     *
     * @param inputStream The inputstream to skip in.
     * @param numBytes The number of bytes to skip. When this value is less than
     *            zero nothing is skipped.
     * @return the number of bytes skipped.
     */
    public static final long skipBytes(InputStream inputStream, long numBytes)
    throws IOException {
        // Unlike skipBytesInternal, a negative count here skips nothing instead of skipping to the
        // end.
        if (numBytes < 0) {
            return 0;
        }
        return skipBytesInternal(inputStream, numBytes);
    }

    /**
     * Returns the offset of the the given stream if it is an instance of
     * OffsetInputStream.  Otherwise, returns -1.
     */
    static long getInputStreamOffset(InputStream inputStream) {
        // Returns -1 for any other stream type; callers treat a negative result as "offset
        // unknown".
        if (inputStream instanceof OffsetInputStream) {
            OffsetInputStream offsetStream = (OffsetInputStream) inputStream;
            return offsetStream.getOffset();
        }
        return -1;
    }

    /**
     * @param numBytes The number of bytes skipped. When this value is less than
     *            zero we attempt to skip to the end of the file.
     */
    static final long skipBytesInternal(InputStream inputStream, long numBytes)
    throws IOException {
        // In end-of-stream mode the target is re-read from available() after each pass, so the
        // loop ends once available() reports 0 or read() hits the end.
        boolean findEndOfStream = (numBytes < 0);
        long skippedBytes = 0L;
        if (findEndOfStream) {
            numBytes = inputStream.available();
        }
        while (findEndOfStream ? numBytes > 0L : skippedBytes < numBytes) {
            long skipped = inputStream.skip(numBytes - skippedBytes);
            // skip() may return 0 before the end; a single read() tells the true end apart from a
            // stall and still counts the byte it consumed.
            if (skipped == 0) { // Nothing skipped: probe for the end of the stream
                if (inputStream.read() == -1) {
                    break;
                }
                skippedBytes++;
            } else {
                skippedBytes += skipped;
            }
            if (findEndOfStream) {
                numBytes = inputStream.available();
            }
        }
        return skippedBytes;
    }

    /**
     * Writes the dicomObject to the output stream.
     *
     * @param stream the output stream.
     * @param dicomObject the dicom object.
     * @param transferSyntax the requested transfer syntax.
     */
    public static void writeDicomObject(OutputStream stream, DicomObject dicomObject, int transferSyntax,
            String currentProjectVersionUid) throws DicomException, IOException {
        // Existing meta information is updated in place, so the caller's object is changed by
        // writing it.
        DicomObject fileMetaInformation = dicomObject.getFileMetaInformation();
        String transferSyntaxUid = getUid(transferSyntax);
        // Without meta information, a new header is built with the transfer syntax and the given
        // version UID.
        if (fileMetaInformation == null) {
            FileMetaInformation.setFileMetaInformation(dicomObject, transferSyntaxUid, currentProjectVersionUid);
        } else {
            // 31 is the transfer syntax UID tag
            fileMetaInformation.set(31, transferSyntaxUid);
        }
        dicomObject.write(stream, true, transferSyntax, true, false);
    }

    /**
     * Gets the UID String of the given DICOM constant.
     *
     * @param constant the DICOM tag.
     * @return the UID string of the specified DICOM tag.
     */
    public static String getUid(int constant) throws DicomException {
        try {
            // Throws DicomException when the constant has no UID entry.
            return UID.getUIDEntry(constant).getValue();
        } catch (IllegalValueException e) {
            throw new DicomException("No UIDEntry for tag " + constant);
        }
    }

    /**
     * Get the number of bytes the DicomObject will occupy when written
     * as a byte array.
     * 
     * WARNING! This method is expensive, since it writes the whole object.
     */
    public static long getDicomObjectSizeInBytes(DicomObject dicomObject, int transferSyntax)
    throws IOException, DicomException {
        // The whole object is serialized into memory just to measure it, so large objects cost
        // that much heap.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        JdtUtil.writeDicomObject(
                outputStream,
                dicomObject,
                transferSyntax,
                "1.2.840.114202.5.2");

        long size = outputStream.size();

        // Estimate the pixel data length and add it to the written size.
        long pixelDataLength = 0;
        long pixelDataHeaderLength = 0;

        // getI returns Integer.MAX_VALUE for missing attributes; the checks below depend on that
        // sentinel.
        long rowCount = dicomObject.getI(466);
        long colCount = dicomObject.getI(467);
        long frameCount = dicomObject.getI(464);
        long samplesPerPixel = dicomObject.getI(461);
        long bitsPerSample = dicomObject.getI(475);

        // Missing frame count or samples per pixel defaults to 1, so a single-frame single-sample
        // image is assumed.
        if (frameCount == Integer.MAX_VALUE) {
            frameCount = 1;
        }
        if (samplesPerPixel == Integer.MAX_VALUE) {
            samplesPerPixel = 1;
        }

        // Only estimate when rows, columns and bits allocated are all present.
        if (rowCount != Integer.MAX_VALUE
                && colCount != Integer.MAX_VALUE
                && bitsPerSample != Integer.MAX_VALUE) {

            // All factors are long, so the product does not overflow int. Example: 512 rows x 512
            // cols x 1 frame x 1 sample x 16 bits / 8 = 524288 bytes.
            pixelDataLength +=
                (rowCount * colCount * frameCount * samplesPerPixel * bitsPerSample) / 8L;

            // Bump odd length to even length -- DICOM pads and wastes 1 byte :(
            if ((pixelDataLength % 2) == 1) {
                pixelDataLength += 1;
            }
            // 8193 is implicit VR little endian
            pixelDataHeaderLength =
                getPixelDataHeaderLength(transferSyntax == 8193);
        }

        // The pixel data bytes are estimated, not measured; a compressed transfer syntax makes the
        // estimate differ from the real size.
        return size + pixelDataLength + pixelDataHeaderLength;
    }

    public static int getPixelDataHeaderLength(boolean isImplicitVr) {
        // Implicit VR has an 8-byte header (tag and length); explicit VR for pixel data adds the
        // VR and reserved bytes, giving 12.
        return isImplicitVr ? 8 : 12;
    }

    /** Returns a String representation of the tag, for logging purposes. */
    public static String tagToString(int tag) {
        // Example: a tag in group 0x0028, element 0x0010 gives "[28,10]", in lowercase hex with no
        // zero padding.
        return "["
                + Integer.toHexString(DDict.getGroup(tag))
                + ","
                + Integer.toHexString(DDict.getElement(tag))
                + "]";
    }

    /** Get the transfer syntax for a DICOM object. */
    public static int getTransferSyntax(DicomObject dicomObject) {
        try {
            return getTransferSyntaxMayThrow(dicomObject);
        } catch (Exception e) {
            // Any failure, including an unknown UID, falls back to implicit VR little endian.
            return 8193;
        }
    }

    /** Get the transfer syntax for a DICOM object. May throw. */
    public static int getTransferSyntaxMayThrow(DicomObject dicomObject)
    throws DicomException, UnknownUIDException {
        String transferSyntaxUid = null;
        DicomObject fileMetaInformation = dicomObject.getFileMetaInformation();
        if (fileMetaInformation != null) {
            transferSyntaxUid = fileMetaInformation.getS(31);
        }
        if (transferSyntaxUid == null) {
            // Default to implicit VR little endian
            return 8193;
        } else {
            // Throws UnknownUIDException when the stored UID is not in the library's table.
            return UID.getUIDEntry(transferSyntaxUid).getConstant();
        }
    }

    /**
     * Returns the name for displaying purposes the given transfer syntax.
     *
     * @param transferSyntax the transfer syntax.
     * @return the name for displaying.
     */
    public static String getTransferSyntaxName(int transferSyntax) {
        try {
            return TransferSyntax.getUIDEntry(transferSyntax).getName();
        } catch (IllegalValueException e) {
            return "Unknown Transfer Syntax";
        }
    }

    /**
     * Returns the SOP Instance UID from the DICOM file or the default value
     * if a DICOM exception is thrown.
     *
     * @param dicomObject the DICOM object.
     * @return the SOP Instance UID or "Unknown SOP Instance UID".
     */
    public static String getSopInstanceUid(DicomObject dicomObject) {
        try {
            // 63 is the SOP instance UID tag
            return dicomObject.getS(63);
        } catch (DicomException e) {
            return "Unknown SOP Instance UID";
        }
    }
    
    /**
     * Returns the SOP Instance UID from the DICOM file or throws Exception if
     * the object does not have a SOP Instance UID or the UID is blank.
     *
     * @param dicomObject the DICOM object.
     * @return the SOP Instance UID
     * @throws DicomException if DicomObject is missing required UID
     */
    public static String getSopInstanceUidMayThrow(DicomObject dicomObject) throws DicomException {
        String sopInstanceUid = dicomObject.getS(63);
        // Blank as well as missing UIDs are rejected, unlike getSopInstanceUid.
        if (StringCheck.isStringBlank(sopInstanceUid)) {
            throw new DicomException("DICOM object is missing required SOP instance UID.");
        }
        return sopInstanceUid;
    }

    /**
     * Whether the given transfer syntax is little endian or not.
     *
     * @param transferSyntax - The transfer syntax to check.
     */
    public static boolean isLittleEndian(int transferSyntax) {
        return transferSyntax == 8193
        || transferSyntax == 8194
        || transferSyntax == 8196
        || transferSyntax == 8197;
    }

    /**
     * Whether the given transfer syntax is implicit VR.
     *
     * @param transferSyntax - The transfer syntax to check.
     */
    public static boolean isImplicitVR(int transferSyntax) {
        return transferSyntax == 8193;
    }

    /**
     * Determines whether the dicom object has data encapsulated in a particular format.
     * 
     * @param transferSyntax the DICOM object's transfer syntax.
     * @return true if the transfer syntax of the dicom object has data encapsulated in some format.
     */
    public static boolean isEncapsulatedTransferSyntax(int transferSyntax) {
        // Anything not in the uncompressed list counts as encapsulated, including unknown
        // constants.
        return !isUncompressedTransferSyntax(transferSyntax);
    }

    /**
     * Checks if a transfer syntax is uncompressed; that is the pixel data is stored as straight bytes.
     * 
     * @param transferSyntax a transfer syntax constant from TransferSyntax
     * @return true if the pixel data is stored uncompressed.
     */
    public static boolean isUncompressedTransferSyntax(int transferSyntax) {
        return transferSyntax == 8193
        || transferSyntax == 8194
        || transferSyntax == 8195;
    }

    /**
     * Ensures that a DICOM object has no groups after the pixel data group,
     * by rebuilding it from its remaining groups.
     *
     * @param dicomObject the DICOM object to clean up.
     */
    public static void ensureNoElementsAfterPixelData(DicomObject dicomObject) {
        Set<Integer> groupsAfterPixelData = new HashSet<Integer>();
        Enumeration tagValues = dicomObject.enumerateVRs(false);
        while(tagValues.hasMoreElements()) {
            TagValue tagValue = (TagValue) tagValues.nextElement();
            // Only the group number is compared, so elements after pixel data within its own group
            // stay.
            if(tagValue.getGroup() > DDict.getGroup(1184)) {
                groupsAfterPixelData.add(new Integer(tagValue.getGroup()));
            }
        }
        if(groupsAfterPixelData.size() > 0) {
            // The copy is built before clear(), because clearing first would leave nothing to copy
            // from.
            DicomObject duplicate = copyAllGroups(dicomObject, groupsAfterPixelData);
            dicomObject.clear();
            dicomObject.addGroups(duplicate);
        }
    }
    
    /**
     * Checks for an entity in the ArchiMed dictionary based from its tag value, description, etc.
     * 
     * @param ddictEntry the dictionary entry to look up.
     * @return true if a value exists, else false.
     */
    public static boolean entryExists(DDictEntry ddictEntry) {
        return entryExists(ddictEntry, false);
    }
    
    /**
     * Checks for an entity in the ArchiMed dictionary based from its tag value, description, etc.
     * 
     * @param ddictEntry the dictionary entry to look up.
     * @param checkDetails
     *            check that other details, such as group and element exists.
     * @return true if a value exists, else false.
     */
    public static boolean entryExists(DDictEntry ddictEntry, boolean checkDetails) {
        int dentity = DDict.lookupDDict(ddictEntry.getGroup(), ddictEntry.getElement());
        // 1189 means the lookup found nothing
        if (dentity == 1189) {
            return false;
        }
        if (!checkDetails) {
            return true;
        }

        return entryMatches(
                ddictEntry, 
                DDict.getGroup(dentity), 
                DDict.getElement(dentity), 
                DDict.getDescription(dentity), 
                DDict.getTypeCode(dentity));
    }

    /**
     * Compares an entry's values against the given values.
     */
    public static boolean entryMatches(
            DDictEntry modelEntry, int group, int element, String description, int type) {
        return modelEntry.getGroup() == group
        && modelEntry.getElement() == element
        && StringCheck.stringsEqual(modelEntry.getDescription(), description)
        && modelEntry.getType() == type;
    }
    
    /**
     * Prints a unique identifier for a dictionary entry.
     * 
     * @param ddictEntry the dictionary entry.
     * @return the formatted entry.
     */
    public static String entryToString(DDictEntry ddictEntry) {
        return formatEntryString(ddictEntry.getGroup(), ddictEntry.getElement(), 
                ddictEntry.getDescription(), ddictEntry.getType(), ddictEntry.getVM());
    }
    
    /**
     * Prints a unique identifier for a dictionary type.
     * 
     * @param dentity the dictionary constant.
     * @return the formatted entry.
     */
    public static String entryToString(int dentity) {
        return formatEntryString(DDict.getGroup(dentity), DDict.getElement(dentity), 
                DDict.getDescription(dentity), DDict.getTypeCode(dentity), "unavailable");
    }
    
    /**
     * Group and element are printed as four lowercase hex digits, e.g. 0008 and 0016.
     */
    private static String formatEntryString(int group, int element, String description, int type, String vm) {
        return new StringBuilder()
        .append("(")
        .append(String.format("%04x", group))
        .append(", ")
        .append(String.format("%04x", element))
        .append(") ")
        .append("Description: ")
        .append(description)
        .append(", ")
        .append("Type: ")
        .append(type)
        .append(", ")
        .append("VM: ")
        .append(vm)
        .toString();
    }

    private static DicomObject copyAllGroups(DicomObject dicomObject,
            Set<Integer> excludeGroupsAbovePixelData) {
        DicomObject duplicate = new DicomObject();
        // Each group is copied only once, though enumeration yields one entry per element.
        Set<Integer> duplicateGroups = new HashSet<Integer>();
        Enumeration tagValues = dicomObject.enumerateVRs(false);
        while(tagValues.hasMoreElements()) {
            TagValue tagValue = (TagValue) tagValues.nextElement();
            Integer group = new Integer(tagValue.getGroup());
            if(!excludeGroupsAbovePixelData.contains(group)
                    && !duplicateGroups.contains(group)) {
                duplicateGroups.add(group);
                duplicate.addGroups(dicomObject.copyGroup(group));
            }
        }
        return duplicate;
    }

    /**
     * Container class to store a DicomObject, a long offset
     * identifying the top of where the pixel data tag begins, 
     * and a boolean indicating that subsequent tags after the
     * pixel data tag were discarded.
     */
    public static class DicomObjectItem {
        private final DicomObject mDicomObject;
        private final boolean mPixelDataExists;
        private final long mPixelDataOffset;
        private final boolean mDiscardedElementsAfterPixelData;
        
        DicomObjectItem(
                DicomObject dicomObject,
                boolean pixelDataExists,
                long pixelDataOffset,
                boolean hasElementsAfterPixelData) {
            mDicomObject = dicomObject;
            mPixelDataExists = pixelDataExists;
            // The offset is forced to -1 when no pixel data was found, so callers can rely on -1
            // as "absent".
            mPixelDataOffset = pixelDataExists ? pixelDataOffset : -1;
            mDiscardedElementsAfterPixelData = hasElementsAfterPixelData;
        }

        public DicomObject getDicomObject() {
            return mDicomObject;
        }

        public long getPixelDataOffset() {
            return mPixelDataOffset;
        }
        
        public boolean discardedElementsAfterPixelData() {
            return mDiscardedElementsAfterPixelData;
        }

        public boolean pixelDataExists() {
            return mPixelDataExists;
        }
    }

    /**
     * Implementation of TagReadListener that skips the data of a top-level
     * pixel data tag and stops reading there. Pixel data tags nested
     * inside sequences are read normally.
     */
    @SuppressWarnings("deprecation")
    private static class SkipAllTagReadListener implements TagReadListener {
        private long mSkippedBytes = 0;
        private boolean mSkippedTagDataOnly = true;
        private boolean mFoundPixelData = false;
        private final File mFile;

        public SkipAllTagReadListener(File dicomFile) {
            mFile = dicomFile;
        }

        public void afterHeader(TagReadEvent tagReadEvent) {
            // Setting the status to 0 applies to every tag this listener sees, nested ones
            // included; only top-level tags are skipped and stop the reader.
            tagReadEvent.setDataReadStatus(0);

            // Pixel data inside a sequence item has a parent and is read normally.
            if (tagReadEvent.getDicomObject().getParent() == null) {
                skipPixelData(tagReadEvent);
                tagReadEvent.setDataReadStatus(3);
                tagReadEvent.setStopReading(true);
            }
        }

        private void skipPixelData(TagReadEvent tagReadEvent) {
            mFoundPixelData = true;

            try {
                // With a known stream offset the remaining bytes follow from the
                // file length; otherwise skip to the end of the stream and count.
                InputStream inputStream = tagReadEvent.getInputStream();
                long offset = JdtUtil.getInputStreamOffset(inputStream);
                if (offset >= 0) {
                    // With a known offset the count comes from the file length, and the stream is
                    // not advanced.
                    mSkippedBytes = mFile.length() - offset;
                } else {
                    mSkippedBytes = JdtUtil.skipBytesInternal(inputStream, -1);
                }
                
                // Records whether only the tag's own data was skipped.
                mSkippedTagDataOnly = (tagReadEvent.getLength() == mSkippedBytes);
            } catch (IOException e) {
                // Keep the current values when skipping fails.
            }
        }

        public long getSkippedBytes() {
            return mSkippedBytes;
        }

        public boolean isSkippedTagDataOnly() {
            return mSkippedTagDataOnly;
        }

        public boolean foundPixelData() {
            return mFoundPixelData;
        }
    }
}
