/*
 * Turns a DicomDir record tree into a DICOMDIR DicomObject and writes it to a file. createDicomDir
 * sets the header fields and the file meta information, then flattens the tree depth first into
 * record sequence tag 44. Only after that does it compute offsets, because each offset is read
 * from a record's position in that sequence. The two recursive passes must visit records in the
 * same preorder so that sequence indexes and records line up.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomDir.DirectoryRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

/**
 * Writes the DICOMDIR file for a tree of {@link DicomDir} records.
 */
class DicomDirBuilder {
    /**
     * The same transfer syntax, group-length and sequence settings go to both calculateOffset and
     * write, so computed offsets match the written bytes; changing one use alone would misplace
     * every link.
     */
    private static int TRANSFER_SYNTAX = 8194;
    private static final boolean SEQUENCE_UNDEFINED = true;
    private static final boolean GROUP_LENGTHS = true;

    private DirectoryRecord mRoot;
    private final File mDicomDirFile;
    private final String mFileSetId;

    //==================================================
    // Constructors
    //==================================================
    public DicomDirBuilder(final File dicomDirFile, final String fileSetId, 
                final DirectoryRecord root)
    {
        mDicomDirFile = dicomDirFile;
        mFileSetId = fileSetId;
        mRoot = root;
    }

    //==================================================
    // Public methods
    //==================================================
    public void write() throws com.archimed.dicom.DicomException, java.io.IOException
    {
        DicomObject dicomDir = createDicomDir();
        FileOutputStream out = new FileOutputStream(mDicomDirFile);
        dicomDir.write(out, true, TRANSFER_SYNTAX, GROUP_LENGTHS, SEQUENCE_UNDEFINED);
        out.close();
    }

    DicomObject createDicomDir() throws com.archimed.dicom.DicomException
    {
        DicomObject dicomDir = new DicomObject();
        dicomDir.set(38, mFileSetId);
        // Tags 41 and 42 start at 0; computeOffsets later sets them to the offsets of the first
        // and last top-level records.
        dicomDir.set(41, new Long(0));
        dicomDir.set(42, new Long(0));
        dicomDir.set(43, new Integer(0));
        FileMetaInformation.setFileMetaInformation(dicomDir, JdtUtil.getUid(4098), 
                Uid.getRandomUid(), JdtUtil.getUid(TRANSFER_SYNTAX), "1.2.840.114202.5.1");
        createDirectoryRecordSequence(dicomDir);
        computeOffsets(dicomDir);
        return dicomDir;
    }

    private void computeOffsets(DicomObject dicomDir) throws com.archimed.dicom.DicomException
    {
        populateChildOffsets(dicomDir, mRoot, 0);
    }
        
    /**
     * With patient P having studies S1 (with series X) and S2, preorder indexes are P 0, S1 1, X
     * 2, S2 3. S1's tag 45 gets S2's offset and P's tag 47 gets S1's offset. X's tag 47 stays 0,
     * and tags 41 and 42 both get P's offset.
     */
    private int populateChildOffsets(DicomObject dicomDir, DirectoryRecord parentRecord, int directoryRecordIndex)
        throws com.archimed.dicom.DicomException
    {
        long firstOffset = 0;
        DicomObject previousRecordObject = null;
        long previousOffset = 0;
        for (Iterator iter = parentRecord.getChildren().iterator(); iter.hasNext();) {
            DirectoryRecord record = (DirectoryRecord) iter.next();
            previousOffset = calculateOffset(dicomDir, directoryRecordIndex);
            // A zero firstOffset means no child has been seen yet.
            if (firstOffset == 0) {
                firstOffset = previousOffset;
            }
            // Each record's tag 45 is set when its next sibling is reached, so the last sibling
            // keeps 0.
            if (previousRecordObject != null) {
                previousRecordObject.set(45, new Long(previousOffset));
            }
            previousRecordObject = record.getDicomObject();
            // The index advances once per record before recursing, mirroring addToDirectory, and
            // the returned value resumes counting after the whole subtree.
            directoryRecordIndex++;
            directoryRecordIndex = populateChildOffsets(dicomDir, record, directoryRecordIndex);
        }
        if (parentRecord == mRoot) {
            dicomDir.set(41, new Long(firstOffset));
            dicomDir.set(42, new Long(previousOffset));
        } else {
            long offsetOfReferencedDirectoryEntity = firstOffset;
            parentRecord.getDicomObject().set(47,
                    new Long(offsetOfReferencedDirectoryEntity));
        }
        return directoryRecordIndex;
    }

    private long calculateOffset(DicomObject dicomDir, int directoryRecordIndex)
    {
        return dicomDir.calculateOffset(44,
                directoryRecordIndex, TRANSFER_SYNTAX, GROUP_LENGTHS, SEQUENCE_UNDEFINED);
    }

    private void createDirectoryRecordSequence(DicomObject dicomDir) throws com.archimed.dicom.DicomException
    {
        addToDirectory(dicomDir, mRoot, 0);
    }

    private int addToDirectory(DicomObject dicomDir, DirectoryRecord parentRecord, int directoryRecordIndex)
        throws com.archimed.dicom.DicomException
    {
        // The dummy root is skipped, so the first patient takes index 0.
        if (parentRecord != mRoot)
            dicomDir.set(44, parentRecord.getDicomObject(), directoryRecordIndex++);
        for (Iterator iter = parentRecord.getChildren().iterator(); iter.hasNext();) {
            DirectoryRecord record = (DirectoryRecord) iter.next();
            directoryRecordIndex = addToDirectory(dicomDir, record, directoryRecordIndex);
        }
        return directoryRecordIndex;
    }
}
