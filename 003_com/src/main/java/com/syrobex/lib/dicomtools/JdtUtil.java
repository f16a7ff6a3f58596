/*
 * Static helpers around the DICOM library for sequence access, reading and writing files,
 * estimating encoded size, classifying transfer-syntax constants and formatting dictionary
 * entries. getDicomObjectWithoutPixelData registers a SkipAllTagReadListener on the pixel data
 * tag. During the read, the listener records whether top-level pixel data was found and how many
 * bytes lie from there to the end of the file, and it stops parsing. Once read returns, those
 * counts become a DicomObjectItem holding the pixel data offset. ensureNoElementsAfterPixelData
 * rebuilds an object so that it keeps only the groups up to the pixel data's group.
 */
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

public class JdtUtil {

	public static List<DicomObject> sequenceItems(DicomObject dicomObject, int tag) throws DicomException {
		// sequenceItemCount throws before any item is read if the tag is not a sequence, and a
		// negative count returns an immutable empty list.
		int size = sequenceItemCount(dicomObject, tag);
		if (size < 0) {
			return Collections.emptyList();
		}

		List<DicomObject> items = new ArrayList<DicomObject>(size);
		for (int i = 0; i < size; i++) {
			// Each item is cast to DicomObject, which relies on the tag being of SQ type as
			// checked above.
			items.add((DicomObject)dicomObject.get(tag, i));
		}
		return items;
	}

	public static DicomObject sequenceItem(DicomObject dicomObject, int tag, int itemNumber) throws DicomException {
		// The whole item list is built even though only one item is wanted.
		List<DicomObject> sequenceItems = sequenceItems(dicomObject, tag);
		// An index at or past the end returns null; a negative index is not checked here and
		// reaches List.get.
		if (itemNumber >= sequenceItems.size()) {
			return null;
		}
		return sequenceItems.get(itemNumber);
	}

	public static int sequenceItemCount(DicomObject dicomObject, int tag) throws DicomException {
		// 10 is the SQ type code
		if (DDict.getTypeCode(tag) != 10) {
			throw new DicomException(tag, "Data element not of type SQ");
		}
		return dicomObject.getSize(tag);
	}

	public static DicomObject readDicomObject(File file) throws IOException, DicomException {
		// The default flag is true, so the file is parsed in full, pixel data included.
		return readDicomObject(file, true);
	}

	public static DicomObject readDicomObject(File file, boolean leaveStreamOpenAndParseToPixelData) throws IOException, DicomException {
		InputStream fis = new BufferedInputStream(new FileInputStream(file));
		try {
			DicomReader dr = new DicomReader();
			// With false, the listener stops parsing at top-level pixel data. The stream is closed
			// in the finally block whatever the flag is.
			if (!leaveStreamOpenAndParseToPixelData) {
				addSkipAllTagReadListener(file, dr);
			}
			return dr.read(fis);
		}
		finally {
			fis.close();
		}
	}

	public static DicomObjectItem getDicomObjectWithoutPixelData(File file) throws IOException, DicomException {
		InputStream fis = new BufferedInputStream(new FileInputStream(file));
		try {
			DicomReader dr = new DicomReader();
			SkipAllTagReadListener skipAllTagReadListener = addSkipAllTagReadListener(file, dr);
			DicomObject dicomObject = dr.read(fis);
			// The listener stores the bytes from the pixel data to the end of the file. For
			// example, a 10000-byte file with 7000 skipped gives offset 3000. DicomObjectItem
			// replaces the offset with -1 when no pixel data was found.
			long pixelDataOffset = file.length() - skipAllTagReadListener.getSkippedBytes();
			// The discarded flag is true when the skipped byte count differs from the pixel data
			// element's own length. For example, a length of 4000 with 4100 bytes skipped means
			// 100 bytes of other data followed the pixel data.
			return new DicomObjectItem(dicomObject, skipAllTagReadListener.foundPixelData(), pixelDataOffset, !skipAllTagReadListener.isSkippedTagDataOnly());
		}
		finally {
			fis.close();
		}
	}

	private static SkipAllTagReadListener addSkipAllTagReadListener(File file, DicomReader reader) {
		SkipAllTagReadListener tagReadListener = new SkipAllTagReadListener(file);
		// 1184 is the pixel data tag
		reader.addTagReadListener(tagReadListener, 1184);
		return tagReadListener;
	}

	/**
	 * Skips up to the given number of bytes of the stream and returns the number
	 * of bytes actually skipped. A negative count skips nothing.
	 */
	public static final long skipBytes(InputStream is, long cnt) throws IOException {
		if (cnt < 0) {
			return 0;
		}
		return skipBytesInternal(is, cnt);
	}

	static long getInputStreamOffset(InputStream is) {
		if (is instanceof OffsetInputStream) {
			return ((OffsetInputStream)is).getOffset();
		}
		// -1 is a sentinel meaning the offset is unknown; skipPixelData then counts the remaining
		// bytes by reading the stream instead.
		return -1;
	}

	/**
	 * Repeatedly skips (or reads) until the requested number of bytes has been
	 * consumed or the stream ends. A negative count skips all remaining bytes.
	 */
	private static final long skipBytesInternal(InputStream is, long cnt)
			throws IOException {

		long runningTotal = 0;
		boolean skipAll = cnt < 0;

		if (skipAll) {
			cnt = is.available();
		}

		// In skip-all mode the target is refreshed from available() after each pass, so the loop
		// ends once available() reports 0. In counted mode it ends when the count is reached.
		while (skipAll ? (cnt > 0) : (runningTotal < cnt)) {
			long skipped = is.skip(cnt - runningTotal);
			// skip may return 0 without being at the end, so one byte is read to tell the two
			// apart. A read of -1 ends the loop with the total consumed so far.
			if (skipped == 0) {
				int i = is.read();
				if (i == -1) {
					break;
				}
				runningTotal += 1;
			}
			else {
				runningTotal += skipped;
			}
			if (skipAll) {
				cnt = is.available();
			}
		}
		return runningTotal;
	}


	/**
	 * Writes the object with the given transfer syntax, setting the Transfer Syntax UID
	 * of the File Meta Information; if the object has no File Meta Information, it is
	 * created with the given implementation UID.
	 * @param out stream to write to
	 * @param dicomObject object to be written
	 * @param transferSyntaxConstant The transfer syntax to be used for the non-header-information part of
	 *        dicomObject.
	 * @param replaceImplementationUID implementation UID used when new File Meta Information is created
	 * @throws DicomException if there was a problem finding the transfer syntax UID to be used for the File Meta
	 *         Information
	 * @throws IOException if an operation on the stream fails
	 */
	public static void writeDicomObject(
			OutputStream out, DicomObject dicomObject, int transferSyntaxConstant, String replaceImplementationUID)
			throws DicomException, IOException {

		DicomObject metaInfo = dicomObject.getFileMetaInformation();
		// The UID is resolved before the object is touched, so an unknown constant throws without
		// changing the file meta information.
		String transferUIDString = getUid(transferSyntaxConstant);
		if (metaInfo == null) {
			FileMetaInformation.setFileMetaInformation(dicomObject, transferUIDString, replaceImplementationUID);
		}
		else {
			// Existing meta information keeps its other elements; only its transfer syntax UID is
			// overwritten.
			metaInfo.set(31, transferUIDString);
		}
		dicomObject.write(out, true, transferSyntaxConstant, true, false);
	}

	public static String getUid(int uid) throws DicomException {
		try {
			return UID.getUIDEntry(uid).getValue();
		} catch (IllegalValueException e) {
			throw new DicomException("No UIDEntry for tag " + uid);
		}
	}

	// Not a precise number but close enough.
	public static long getDicomObjectSizeInBytes(DicomObject dicomObject, int transferSyntax) throws IOException, DicomException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// This writes the whole object into memory with a fixed implementation UID, and as a side
		// effect it sets or creates the object's file meta information.
		writeDicomObject(baos, dicomObject, transferSyntax, "1.2.840.114202.5.2");
		long size = baos.size();

		long pixelDataSize = 0;
		long pixelDataHeader = 0;

		long rows = dicomObject.getI(466);
		long cols = dicomObject.getI(467);
		long numFrames = dicomObject.getI(464);
		long samplesPerPixel = dicomObject.getI(461);
		long bitsAllocated = dicomObject.getI(475);

		// getI returning Integer.MAX_VALUE is treated as missing. Missing frames or samples
		// default to 1, while a missing rows, columns or bits allocated value skips the pixel data
		// estimate entirely.
		if (numFrames == Integer.MAX_VALUE) {
			numFrames = 1;
		}
		if (samplesPerPixel == Integer.MAX_VALUE) {
			samplesPerPixel = 1;
		}

		if ((rows != Integer.MAX_VALUE) && (cols != Integer.MAX_VALUE) && (bitsAllocated != Integer.MAX_VALUE)) {
			// For example, 512 x 512 x 1 frame x 1 sample x 16 bits / 8 gives 524288 bytes. 3 x 3
			// x 1 x 1 x 8 / 8 gives 9 bytes, which the padding step below makes 10.
			pixelDataSize += rows * cols * numFrames * samplesPerPixel * bitsAllocated / 8;
			if ((pixelDataSize % 2) == 1) {
				// pad byte
				pixelDataSize++;
			}
			// The header adds 8 bytes for 8193, the constant isImplicitVR accepts, and 12 bytes
			// for any other transfer syntax.
			pixelDataHeader += getPixelDataHeaderLength(transferSyntax == 8193);
		}
		return size + pixelDataSize + pixelDataHeader;
	}

	public static int getPixelDataHeaderLength(boolean transferSyntax) {
		if (transferSyntax) {
			return 8;
		}
		else {
			return 12;
		}
	}

	public static String tagToString(int tag) {
		// Group and element are printed in hex without zero padding, so group 0x28 and element
		// 0x10 give "[28,10]".
		return "[" + Integer.toHexString(DDict.getGroup(tag)) + "," + Integer.toHexString(DDict.getElement(tag)) + "]";
	}

	public static int getTransferSyntax(DicomObject dicomObject) {
		try {
			return getTransferSyntaxMayThrow(dicomObject);
		} catch (Exception e) {
			// Any failure, including an unknown UID, falls back to 8193.
			return 8193;
		}
	}

	public static int getTransferSyntaxMayThrow(DicomObject dicomObject) throws DicomException, UnknownUIDException {
		DicomObject headerInfo = dicomObject.getFileMetaInformation();
		String uidString = null;
		if (headerInfo != null) {
			uidString = headerInfo.getS(31);
		}
		// Missing meta information or a missing UID gives 8193. An unrecognized UID string
		// propagates as an exception from getUIDEntry.
		if (uidString == null) {
			return 8193;
		}
		return UID.getUIDEntry(uidString).getConstant();
	}

	public static String getTransferSyntaxName(int transferSyntaxUid) {
		try {
			return TransferSyntax.getUIDEntry(transferSyntaxUid).getName();
		} catch (IllegalValueException e) {
			return "Unknown Transfer Syntax";
		}
	}

	public static String getSopInstanceUid(DicomObject dicomObject) {
		try {
			return dicomObject.getS(63);
		} catch (DicomException e) {
			return "Unknown SOP Instance UID";
		}
	}

	public static String getSopInstanceUidMayThrow(DicomObject dicomObject) throws DicomException {
		String sopInstanceUid = dicomObject.getS(63);
		// Blank UIDs are rejected as well as missing ones; this is stricter than
		// getSopInstanceUid, which returns fallback text.
		if (StringCheck.isStringBlank(sopInstanceUid)) {
			throw new DicomException("DICOM object is missing required SOP instance UID.");
		}
		return sopInstanceUid;
	}

	public static boolean isLittleEndian(int transferSyntaxUid) {
		// 8195 counts as uncompressed in the methods below but is not little endian here.
		return (transferSyntaxUid == 8193
			 || transferSyntaxUid == 8194
			 || transferSyntaxUid == 8196
			 || transferSyntaxUid == 8197);
	}

	public static boolean isImplicitVR(int transferSyntaxUid) {
		return (transferSyntaxUid == 8193);
	}

	public static boolean isEncapsulatedTransferSyntax(int transferSyntaxUid) {
		// This is the exact complement of isUncompressedTransferSyntax, so any unrecognized
		// constant counts as encapsulated.
		return (transferSyntaxUid != 8193
		     && transferSyntaxUid != 8194
		     && transferSyntaxUid != 8195);
	}

	public static boolean isUncompressedTransferSyntax(int transferSyntaxUid) {
		return (transferSyntaxUid == 8193
		     || transferSyntaxUid == 8194
		     || transferSyntaxUid == 8195);
	}

	public static void ensureNoElementsAfterPixelData(DicomObject dicomObject) {
		Enumeration<TagValue> elements = dicomObject.enumerateVRs(false);
		Set<Integer> groupNumbers = new HashSet<Integer>();
		while (elements.hasMoreElements()) {
			TagValue tagValue = elements.nextElement();
			// Only groups numbered above the pixel data's group are collected; elements of the
			// pixel data's own group are kept whatever their element number.
			if (tagValue.getGroup() > DDict.getGroup(1184)) {
				groupNumbers.add(new Integer(tagValue.getGroup()));
			}
		}
		if (groupNumbers.size() > 0) {
			// The kept groups must be copied before clear() empties the object, because the copy
			// reads from that same object.
			DicomObject metaInfo = copyAllGroups(dicomObject, groupNumbers);
			dicomObject.clear();
			dicomObject.addGroups(metaInfo);
		}
	}

	/**
	 * Tests if the dictionary entry exists in the default dictionary.
	 */
	public static boolean entryExists(DDictEntry entry) {
		return entryExists(entry, false);
	}

	/**
	 * Tests if the dictionary entry exists in the default dictionary, and optionally, whether the entry details match the given details.
	 */
	public static boolean entryExists(DDictEntry entry, boolean checkDetailsForMatch) {
		int dictionaryIndex = DDict.lookupDDict(entry.getGroup(), entry.getElement());
		if (dictionaryIndex == 1189) { // no such entry
			return false;
		} else if (!checkDetailsForMatch) {
			return true;
		} else {
			// When details are checked, group, element, description and type must all match the
			// dictionary entry at the found index.
			return entryMatches(entry, DDict.getGroup(dictionaryIndex), DDict.getElement(dictionaryIndex),
				DDict.getDescription(dictionaryIndex), DDict.getTypeCode(dictionaryIndex));
		}
	}

	public static boolean entryMatches(DDictEntry entry, int group, int element, String description, int type) {
		return entry.getGroup() == group &&
				entry.getElement() == element &&
				StringCheck.stringsEqual(entry.getDescription(), description) &&
				entry.getType() == type;
	}

	/** Formats the group, element, description, type and VM of the entry. */
	public static String entryToString(DDictEntry entry) {
		return formatEntryString(entry.getGroup(), entry.getElement(), entry.getDescription(), entry.getType(), entry.getVM());
	}

	/** Formats the entry at the given index of the loaded dictionary; the VM is not available there. */
	public static String entryToString(int dictionaryIndex) {
		return formatEntryString(DDict.getGroup(dictionaryIndex), DDict.getElement(dictionaryIndex), DDict.getDescription(dictionaryIndex), DDict.getTypeCode(dictionaryIndex), "unavailable");
	}

	private static String formatEntryString(int group, int element, String description, int type, String vm) {
		// Group and element are zero-padded to four hex digits, for example "(0028, 0010)
		// Description: ..., Type: ..., VM: ...", unlike tagToString.
		return new StringBuilder()
			.append('(').append(String.format("%04x", group)).append(", ").append(String.format("%04x", element)).append(") ")
			.append("Description: ").append(description).append(", ")
			.append("Type: ").append(type).append(", ")
			.append("VM: ").append(vm)
			.toString();
	}

	private static DicomObject copyAllGroups(DicomObject dicomObject, Set<Integer> groupList) {
		DicomObject metaInfo = new DicomObject();
		Enumeration<TagValue> elements = dicomObject.enumerateVRs(false);
		Set<Integer> copiedGroups = new HashSet<Integer>();
		// The enumeration yields one value per element, so copiedGroups ensures each kept group is
		// copied once and not once per element.
		while (elements.hasMoreElements()) {
			TagValue tagValue = elements.nextElement();
			Integer groupNumber = new Integer(tagValue.getGroup());
			if (!groupList.contains(groupNumber) && !copiedGroups.contains(groupNumber)) {
				copiedGroups.add(groupNumber);
				metaInfo.addGroups(dicomObject.copyGroup(groupNumber));
			}
		}
		return metaInfo;
	}

	/**
	 * Only getDicomObjectWithoutPixelData creates this class, through its private constructor. The
	 * pixel data offset is -1 whenever no pixel data was found.
	 */
	public static class DicomObjectItem {
		private final DicomObject mDicomObject;
		private final boolean mPixelDataExists;
		private final long mPixelDataOffset;
		private final boolean mDiscardedElementsAfterPixelData;

		private DicomObjectItem(DicomObject dicomObject, boolean pixelDataExists, long pixelDataOffset, boolean discardedElementsAfterPixelData) {
			mDicomObject = dicomObject;
			mPixelDataExists = pixelDataExists;
			mPixelDataOffset = pixelDataExists ? pixelDataOffset : -1;
			mDiscardedElementsAfterPixelData = discardedElementsAfterPixelData;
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
	 * Its fields are filled during DicomReader.read and read back only after read returns.
	 * mSkippedTagDataOnly starts true, so with no pixel data the item reports nothing discarded.
	 */
	private static class SkipAllTagReadListener implements TagReadListener {
		private long mSkippedBytes = 0;
		private boolean mSkippedTagDataOnly = true;
		private boolean mFoundPixelData = false;
		private final File mFile;

		public SkipAllTagReadListener(File file) {
			mFile = file;
		}

		@Override
		public void afterHeader(TagReadEvent event) {
			event.setDataReadStatus(0);
			// only the top-level pixel data ends the read
			if (event.getDicomObject().getParent() == null) {
				skipPixelData(event);
				event.setDataReadStatus(3);
				event.setStopReading(true);
			}
		}

		private void skipPixelData(TagReadEvent event) {
			mFoundPixelData = true;
			try {
				InputStream inputStream = event.getInputStream();
				long offset = getInputStreamOffset(inputStream);
				// With a known offset nothing is actually read. For example, a file length of
				// 10000 at offset 3000 records 7000 skipped bytes.
				if (offset >= 0) {
					mSkippedBytes = mFile.length() - offset;
				}
				else {
					mSkippedBytes = skipBytesInternal(inputStream, -1);
				}
				// If an IOException occurs, the earlier values are kept, but mFoundPixelData is
				// already true.
				mSkippedTagDataOnly = (event.getLength() == mSkippedBytes);
			} catch (IOException e) {
				// do nothing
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
