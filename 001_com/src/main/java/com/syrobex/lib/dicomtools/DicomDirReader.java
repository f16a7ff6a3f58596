/*
 * Parses a DICOMDIR index file into a DicomDir tree. read loads the file once and maps each
 * record's byte offset to its item position. It then walks the linked records from the
 * first-record offset, with lower-level links before next-sibling links. Later calls return the
 * cached result.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DicomDirReader
{
	private File mFilename;
	private DicomDir mDicomDir;

	private boolean mReadDone = false;

	private DicomObject mDicomObject;

	private DicomDir.PatientRecord mCurrentPatient = null;
	private DicomDir.StudyRecord mCurrentStudy = null;
	private DicomDir.SeriesRecord mCurrentSeries = null;

	DicomDirReader(File filename)
	{
		mFilename = filename;
		// mDicomObject is still null here; read builds a replacement DicomDir once the file has
		// been parsed.
		mDicomDir = new DicomDir(mFilename, mDicomObject);
	}

	DicomDir read() throws DicomException, IOException
	{
		if (!mReadDone) {
			readIndexFile();

			// If this offset is absent, readNodes receives null, finds no entry in the map and
			// throws DicomException.
			Long offsetToFirstRecord = (Long) mDicomObject.get(41);
			mDicomDir = new DicomDir(mFilename, mDicomObject);
			readNodes(offsetToFirstRecord, buildOffsetMap());

			mReadDone = true;
		}

		return (mDicomDir);
	}

	private void readIndexFile() throws IOException, DicomException
	{
		if (mDicomObject != null) {
			return;
		}

		FileInputStream inputStream = new FileInputStream(mFilename);
		try {
			mDicomObject = new DicomObject();
			mDicomObject.read(inputStream);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Lets the offsets stored inside records be resolved to item positions in sequence 44. Two
	 * items at the same offset keep only the later position.
	 */
	private Map buildOffsetMap()
	{
		Map map = new HashMap();
		int numRecords = mDicomObject.getSize(44);
		for (int itemNumber = 0; itemNumber < numRecords; ++itemNumber) {
			long offset = mDicomObject.getOffset(44, itemNumber);
			map.put(new Long(offset), new Integer(itemNumber));
		}
		return (map);
	}

	public List getPatientRecords()
	{
		// NYI

		throw new UnsupportedOperationException("not implemented!");
	}

	private void readNodes(Long currentNodeOffset, Map offsetMap) throws DicomException, IOException
	{
		// each record is removed from the map once read, so no record is visited twice
		Integer currentNodeIndex = (Integer) offsetMap.remove(currentNodeOffset);
		if (currentNodeIndex == null) {
			throw new DicomException("Invalid or repeated DICOMDIR record offset: " + currentNodeOffset);
		}
		int currentNodeNumber = currentNodeIndex.intValue();
		DicomObject dicomDirRecord = (DicomObject) mDicomObject.get(44, currentNodeNumber);
		if (dicomDirRecord == null) {
			throw new DicomException("Missing DICOMDIR record at offset: " + currentNodeOffset);
		}
		String recordType = dicomDirRecord.getS(48);
		if (recordType == null) {
			throw new DicomException("Missing DICOMDIR record type at offset: " + currentNodeOffset);
		}
		// The walk order supplies the parents. A STUDY attaches to the last PATIENT seen, or gets
		// null if none came first. Other record types are not added, but their links are still
		// followed.
		if (recordType.equals("PATIENT")) {
			mCurrentPatient = mDicomDir.addPatientRecord(dicomDirRecord);
		} else if (recordType.equals("STUDY")) {
			mCurrentStudy = mDicomDir.addStudyRecord(mCurrentPatient, dicomDirRecord);
		} else if (recordType.equals("SERIES")) {
			mCurrentSeries = mDicomDir.addSeriesRecord(mCurrentStudy, dicomDirRecord);
		} else if (recordType.equals("IMAGE")) {
			mDicomDir.addImageRecord(mCurrentSeries, dicomDirRecord);
		} else if (recordType.equals("PRESENTATION")) {
			mDicomDir.addPresentationRecord(mCurrentSeries, dicomDirRecord);
		} else if (recordType.equals("SR DOCUMENT")) {
			mDicomDir.addSrRecord(mCurrentSeries, dicomDirRecord);
		}

		// A missing or zero offset means no link. Lower-level records are read before the next
		// sibling, so children attach while the current parent fields still refer to this record.
		Long lowerDirOffset = (Long) dicomDirRecord.get(47);
		if (lowerDirOffset != null && lowerDirOffset.longValue() != 0) {
			readNodes(lowerDirOffset, offsetMap);
		}
		Long nextDirOffset = (Long) dicomDirRecord.get(45);
		if (nextDirOffset != null && nextDirOffset.longValue() != 0) {
			readNodes(nextDirOffset, offsetMap);
		}
	}
}
