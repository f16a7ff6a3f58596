/*
 * Holds an in-memory DICOMDIR as a tree of directory records under a dummy root, and offers
 * methods to add, replace, look up and write those records. Each public add method builds a record
 * DicomObject with buildBasicDicomObject and fills its type-specific tags. It then either attaches
 * a new record to the given parent through addRecord, or swaps the object into an existing record,
 * which keeps that record's place and children. Image, presentation and SR records also get a
 * referenced file ID, which is the file's path relative to the fileset root, the directory holding
 * the DICOMDIR file. Writing hands the root to DicomDirBuilder, and reading goes through
 * DicomDirReader.
 */
package com.syrobex.lib.dicomtools;

import FileUtilities.FileNaming;

import StringUtilities.StringPad;
import StringUtilities.StringSplit;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.archimed.dicom.tools.Sequences;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Classes related to DicomDir: <br>
 * DicomDir (this class): represents the DICOMDIR itself.<br>
 * DicomDirBuilder: helps with the construction and writing of a DICOMDIR.<br>
 * DirectoryRecord, and its subclasses PatientRecord, StudyRecord, SeriesRecord, ImageRecord, PresentationRecord,
 * SrRecord: the records of the DICOMDIR hierarchy. Referenced files must be under the fileset root directory, and
 * their referenced file IDs are always relative to the fileset root directory.<br>
 * DicomDirReader: reads a DICOMDIR into its equivalent DicomDir/DirectoryRecord hierarchy.<br>
 * DicomDirDirectoryMap: is a hierarchy of objects (String to DicomDirDirectoryMap or DicomDirFilenameProvider)
 * used to generate unique directory names. This class is not used in any DicomDir construction itself.<br>
 * DicomDirFilenameProvider: complements DicomDirDirectoryMap at the SERIES directory level.<br>
 * DicomDirDirectoryType: lists the directory levels of DicomDirDirectoryMap and their directory name prefixes.<br>
 */
public class DicomDir
{
    //==================================================
    // Package static fields
    //==================================================
    /**
     * Through the DICOM specification, certain DirectoryRecord types use different tags to store the inherent key
     * or ID of records of that type.
     */
    static final Map RECORD_ID_TAG = new HashMap();

    //==================================================
    // Public static fields
    //==================================================
    public static final String RECORD_TYPE_PATIENT          = "PATIENT";
    public static final String RECORD_TYPE_STUDY            = "STUDY";
    public static final String RECORD_TYPE_SERIES           = "SERIES";
    public static final String RECORD_TYPE_IMAGE            = "IMAGE";
    public static final String RECORD_TYPE_PRESENTATION     = "PRESENTATION";
    public static final String RECORD_TYPE_SR_DOCUMENT      = "SR DOCUMENT";
    
    static {
        // Keys are the record type strings stored in tag 48, and getRecordIdTag unboxes the mapped
        // value, so every record type that reaches getRecordId must have an entry here. Patient
        // records are keyed by tag 148, which addPatientRecord fills from patientId. The image,
        // presentation and SR document types all share tag 53, the SOP instance UID tag their add
        // methods fill.
        RECORD_ID_TAG.put(RECORD_TYPE_PATIENT, new Integer(148));
        RECORD_ID_TAG.put(RECORD_TYPE_STUDY, new Integer(425));
        RECORD_ID_TAG.put(RECORD_TYPE_SERIES, new Integer(426));
        RECORD_ID_TAG.put(RECORD_TYPE_IMAGE, new Integer(53));
        RECORD_ID_TAG.put(RECORD_TYPE_PRESENTATION, new Integer(53));
        RECORD_ID_TAG.put(RECORD_TYPE_SR_DOCUMENT, new Integer(53));
    }
    
    //==================================================
    // Private fields
    //==================================================
    private File mFilename;
    /**
     * Write does not use this object; each record keeps its own DicomObject.
     */
    private DicomObject mDicomObject;
    /**
     * This root is never written itself, only its descendants, and it is the parent of every
     * patient record.
     */
    private DirectoryRecord mRoot;

    // ==================================================
    // Constructors and methods
    // ==================================================
    DicomDir(File filename, DicomObject dicomObject)
    {
        // This is the DICOMDIR file itself; its parent directory serves as the fileset root for
        // all referenced file IDs.
        mFilename = filename;
        mDicomObject = dicomObject;
        // Its null DicomObject is why dump checks for null before printing a record line.
        mRoot = new DirectoryRecord(null); // Dummy root.
    }
    
    public DicomDir(File filename)
    {
        this(filename, new DicomObject());
    }

    public File getFilesetRoot()
    {
        // Returns null when the filename has no parent, as for a bare name; setReferencedFileId
        // then uses the given path as it is.
        return mFilename.getParentFile();
    }

    DicomObject getDicomObject()
    {
        return mDicomObject;
    }

    DirectoryRecord getRoot()
    {
        return mRoot;
    }
    
    public DirectoryRecord getChild(String recordId) throws DicomException
    {
        // Searches only the top level, the patient records, comparing each one's patient ID with
        // equals; returns null when none matches.
        return mRoot.getChild(recordId);
    }

    /**
     * Attaches child to parent after checking that the child has a record ID. A null ID throws
     * NullPointerException, which passes through the catch unchanged. Only a DicomException raised
     * while reading the type or ID becomes IllegalArgumentException: it names the expected tag
     * through DDict, or uses a generic message if that lookup fails too. Returns child so callers
     * can cast and return it in one step.
     */
    private DirectoryRecord addRecord(DirectoryRecord parent,
            DirectoryRecord child)
    {
        try {
            if (child.getRecordId() == null) {
                throw new NullPointerException();
            }
            parent.addChild(child);
        }
        catch (DicomException e) {
            try {
                throw new IllegalArgumentException("Child ("
                        + child.getRecordType() + ") record does not have a "
                        + DDict.getDescription(child.getRecordIdTag()));
            }
            catch (DicomException ex) {
                throw new IllegalArgumentException("Child record does not have a record ID tag.");
            }
        }
        return child;
    }

    public void write(String fileSetId) throws DicomException, IOException
    {
        // fileSetId becomes the DICOMDIR's file set ID. The whole tree is encoded again on each
        // call, and offsets are set into the record objects as part of writing.
        DicomDirBuilder builder = new DicomDirBuilder(mFilename, fileSetId,
                mRoot);
        builder.write();
    }

    /**
     * Returns a new list of the root's direct children that are PatientRecords, in insertion
     * order, so changing the list does not touch the tree.
     */
    public List getPatientRecords()
    {
        List ret = new ArrayList();
        for (Iterator iter = mRoot.getChildren().iterator(); iter.hasNext();) {
            DirectoryRecord record = (DirectoryRecord) iter.next();
            if (record instanceof PatientRecord)
                ret.add(record);
        }
        return ret;
    }

    List getStudyRecords()
    {
        // Collects StudyRecords two levels down, patient by patient, so the result is ordered by
        // patient and then by insertion order under each patient.
        List ret = new ArrayList();
        for (Iterator iter = mRoot.getChildren().iterator(); iter.hasNext();) {
            DirectoryRecord record = (DirectoryRecord) iter.next();
            for (Iterator iter2 = record.getChildren().iterator(); iter2
                    .hasNext();) {
                DirectoryRecord studyRecord = (DirectoryRecord) iter2.next();
                if (studyRecord instanceof StudyRecord)
                    ret.add(studyRecord);
            }
        }
        return ret;
    }

    void dump() throws DicomException
    {
        // Prints one line per record to standard output, indented by depth; the dummy root prints
        // as an empty line.
        mRoot.dump(System.out, 0);
    }

    /**
     * Every record starts here. Tag 48 holds recordType, which getRecordType reads back to pick
     * the ID tag. DicomDirBuilder later sets tag 45 to the next sibling's offset and tag 47 to the
     * first child's offset; both stay 0 for a last sibling or a childless record.
     */
    private DicomObject buildBasicDicomObject(String recordType)
            throws DicomException
    {
        // The offsets are filled in by DicomDirBuilder when the DICOMDIR is written.
        DicomObject dicomObject = new DicomObject();
        dicomObject.set(45, new Long(0));
        dicomObject.set(46, new Integer(65535));
        dicomObject.set(47,
                new Long(0));
        dicomObject.set(48, recordType);
        return dicomObject;
    }

    public PatientRecord addPatientRecord(PatientRecord existingPatientRecord,
            Person patientName, String patientId) throws DicomException
    {
        DicomObject dicomObject = buildBasicDicomObject(RECORD_TYPE_PATIENT);

        dicomObject.set(147, patientName);
        dicomObject.set(148, patientId);

        // With no existing record, a new patient is appended under the root. Otherwise the
        // existing record receives this freshly built object, so all its earlier fields are
        // replaced while its studies stay attached.
        if (existingPatientRecord == null)
            return addPatientRecord(dicomObject);
        else
            return (PatientRecord) swapDicomObject(existingPatientRecord,
                    dicomObject);
    }

    /**
     * Without the empty ID, addRecord's null check would reject the patient with a
     * NullPointerException; study, series and instance records get no such default.
     */
    PatientRecord addPatientRecord(DicomObject dicomObject)
            throws DicomException
    {
        PatientRecord record = new PatientRecord(dicomObject);
        if (record.getRecordId() == null) {
            // Missing patient ID: store an empty one.
            record.getDicomObject().set(148, "");
        }
        return (PatientRecord) addRecord(mRoot, record);
    }

    public StudyRecord addStudyRecord(PatientRecord parent,
        StudyRecord existingStudyRecord, String studyInstanceUid, DDate studyDate, 
        String accessionNumber, String studyDescription, String studyId, 
        String referringPhysicianName) throws DicomException
    {
        DicomObject dicomObject = buildBasicDicomObject(RECORD_TYPE_STUDY);

        dicomObject.set(64, studyDate);
        dicomObject.set(70, accessionNumber);
        dicomObject.set(95, studyDescription);
        // Tag 425 is the study record's ID tag, so a new study without a UID is rejected by
        // addRecord.
        dicomObject.set(425, studyInstanceUid);
        dicomObject.set(427, studyId);
        dicomObject.set(77, referringPhysicianName);

        // The parent is used only when creating a new record; replacing an existing one leaves it
        // under its current patient.
        if (existingStudyRecord == null)
            return addStudyRecord(parent, dicomObject);
        else
            return (StudyRecord) swapDicomObject(existingStudyRecord,
                    dicomObject);
    }

    StudyRecord addStudyRecord(PatientRecord parent, DicomObject dicomObject)
    {
        StudyRecord record = new StudyRecord(dicomObject);
        return (StudyRecord) addRecord(parent, record);
    }

    public SeriesRecord addSeriesRecord(StudyRecord parent,
        SeriesRecord existingSeriesRecord, String seriesDescription, 
        String seriesInstanceUid, int seriesNumber) throws DicomException
    {
        DicomObject dicomObject = buildBasicDicomObject(RECORD_TYPE_SERIES);

        dicomObject.set(81, seriesDescription);
        dicomObject.set(426, seriesInstanceUid);
        // Tag 426 holds the series ID that addRecord checks and getChild(String) compares.
        dicomObject.set(428, new Integer(seriesNumber));

        if (existingSeriesRecord == null)
            return addSeriesRecord(parent, dicomObject);
        else
            return (SeriesRecord) swapDicomObject(existingSeriesRecord,
                    dicomObject);
    }

    /**
     * Replacing the object rather than the record keeps the record's position among its siblings
     * and its children, so later writes emit it in the same order with its subtree.
     */
    private DirectoryRecord swapDicomObject(DirectoryRecord record,
            DicomObject newDicomObject)
    {
        record.setDicomObject(newDicomObject);
        return record;
    }

    SeriesRecord addSeriesRecord(StudyRecord parent, DicomObject dicomObject)
    {
        SeriesRecord record = new SeriesRecord(dicomObject);
        return (SeriesRecord) addRecord(parent, record);
    }

    public ImageRecord addImageRecord(SeriesRecord parent,
        ImageRecord existingImageRecord, String sopClassUid, String sopInstanceUid, 
        int instanceNumber, int watermarkSequence, File fileToReference) 
        throws DicomException
    {
        DicomObject dicomObject = buildBasicDicomObject(RECORD_TYPE_IMAGE);

        // Tag 50 is filled component by component in setReferencedFileId. A file outside the
        // fileset root, or one that breaks the path rules there, throws IllegalArgumentException
        // before any record is added or swapped.
        dicomObject.set(50, "");
        dicomObject.set(52, sopClassUid);
        dicomObject.set(53, sopInstanceUid);
        dicomObject.set(54, JdtUtil.getUid(watermarkSequence));
        dicomObject.set(430, new Integer(instanceNumber));
        setReferencedFileId(dicomObject, fileToReference);

        if (existingImageRecord == null)
            return addImageRecord(parent, dicomObject);
        else
            return (ImageRecord) swapDicomObject(existingImageRecord,
                    dicomObject);
    }

    public PresentationRecord addPresentationRecord(SeriesRecord parent,
        PresentationRecord existingPresentationRecord, DicomObject newObject,
        int watermarkSequence, File fileToReference) throws DicomException
    {
        // Unlike addImageRecord, this takes the presentation object itself. Source tags 62 and 63
        // land in 52 and 53, the same tags addImageRecord fills from sopClassUid and
        // sopInstanceUid.
        DicomObject dicomObject = buildBasicDicomObject(RECORD_TYPE_PRESENTATION);
        
        // The referenced SOP class and instance UIDs come from the source object.
        final DicomObjectCopier copier = new DicomObjectCopier(newObject, dicomObject);
        copier.copyElement(62, 52);
        copier.copyElement(63, 53);
        dicomObject.set(54, JdtUtil.getUid(watermarkSequence));

        // The instance number (430) and further elements are copied from the source object rather
        // than passed as arguments.
        copier.copyElement(430);
        copier.copyElement(1403);
        copier.copyElement(1404);
        copier.copyElement(1405);
        copier.copyElement(1406);
        copier.copyElement(1407);

        // Only the series UID and two fields per referenced image are carried over, item by item,
        // not the entire sequence.
        copyReferencedSeriesSequence(newObject, dicomObject);

        setReferencedFileId(dicomObject, fileToReference);

        if (existingPresentationRecord == null) {
            return addPresentationRecord(parent, dicomObject);
        }
        else {
            return (PresentationRecord) swapDicomObject(
                    existingPresentationRecord, dicomObject);
        }
    }

    public SrRecord addSrRecord(SeriesRecord parent,
        SrRecord existingSrRecord, DicomObject newObject,
        int watermarkSequence, File fileToReference) throws DicomException
    {
        DicomObject dicomObject = buildBasicDicomObject(RECORD_TYPE_SR_DOCUMENT);
        
        // The referenced SOP class and instance UIDs come from the source object.
        final DicomObjectCopier copier = new DicomObjectCopier(newObject, dicomObject);
        copier.copyElement(62, 52);
        copier.copyElement(63, 53);
        dicomObject.set(54, JdtUtil.getUid(watermarkSequence));

        // Besides the SOP references above, the SR record takes the instance number (430) and
        // several other elements straight from the source object.
        copier.copyElement(57);
        copier.copyElement(430);
        copier.copyElement(1446);
        copier.copyElement(1448);
        copier.copyElement(67);
        copier.copyElement(73);
        copier.copyElement(1427);
        copier.copyElement(1322);
        copier.copyElement(1451);

        setReferencedFileId(dicomObject, fileToReference);

        if (existingSrRecord == null) {
            return addSrRecord(parent, dicomObject);
        }
        else {
            return (SrRecord) swapDicomObject(existingSrRecord, dicomObject);
        }
    }

    PresentationRecord addPresentationRecord(SeriesRecord parent,
            DicomObject dicomObject)
    {
        // The record subclass matters: getPatientRecords and getStudyRecords pick records by
        // instanceof, and the public add methods cast the result.
        PresentationRecord record = new PresentationRecord(dicomObject);
        return (PresentationRecord) addRecord(parent, record);
    }

    SrRecord addSrRecord(SeriesRecord parent, DicomObject dicomObject)
    {
        SrRecord record = new SrRecord(dicomObject);
        return (SrRecord) addRecord(parent, record);
    }

    ImageRecord addImageRecord(SeriesRecord parent, DicomObject dicomObject)
    {
        ImageRecord record = new ImageRecord(dicomObject);
        return (ImageRecord) addRecord(parent, record);
    }

    /**
     * Matches any string holding at least one character outside uppercase letters, digits,
     * underscore and space, so IM_01 passes while im01 or IM-01 is rejected.
     */
    private static final String NON_CS_REGEXP = ".*[^A-Z0-9_ ].*";

    /**
     * Stores the path of the file, relative to the fileset root, as the referenced file ID.
     * @param dicomObject
     * @param fileToReference
     * @throws DicomException 
     */
    private void setReferencedFileId(DicomObject dicomObject,
            File fileToReference) throws DicomException
    {
        File filesetRoot = getFilesetRoot();
        File file = fileToReference;
    
        // Verify that the file is within the fileset root.
        if (filesetRoot != null) {
            // getRelativePath gives null for a file outside the root, and the check below turns
            // that into an exception before any tag is set.
            file = FileNaming.getRelativePath(filesetRoot, fileToReference);    
            if (file == null) {
                throw new IllegalArgumentException(
                        "File [" + fileToReference + "] is not inside file set root ["
                                + filesetRoot + "]");
            }
        }
        File imageDir = file;
        // For example, fileset root /data and file /data/DICOM/PA000001/IM1 give the relative path
        // DICOM/PA000001/IM1, which splits into three components.
        String fileNameParts[] = StringSplit.split(imageDir.getPath(),
                File.separator, true, true).toArray(new String[0]); 
        // Between one and eight components are accepted, so a path nine levels deep throws.
        if (fileNameParts.length < 1 || fileNameParts.length > 8) {
            throw new IllegalArgumentException("Expecting filePath with 1-8 components; has: " + fileNameParts.length);
        }

        for (int i = 0; i < fileNameParts.length; i++) {
            int nameLength = fileNameParts[i].length();
            if (nameLength < 1 || nameLength > 8) {
                throw new IllegalArgumentException(
                    "Expecting filePath components of length 1-8, but component " 
                        + i + " has length: " + nameLength + ": " + fileNameParts[i]);
            }
            if (fileNameParts[i].matches(NON_CS_REGEXP)) {
                throw new IllegalArgumentException(
                    "filePath component [" + fileNameParts[i] + "] uses illegal character.");
            }
            // Component i becomes value i of the multi-valued tag 50, which getReferencedFile
            // joins back into a relative File. Checks run per component, so a bad third component
            // throws after two values were stored, but the object is not yet attached to any
            // record at that point.
            dicomObject.set(50, fileNameParts[i], i);
        }
    }

    // ==================================================
    // Public static methods of DicomDir
    // ==================================================
    public static DicomDir readDicomDir(File filename) throws DicomException,
            IOException
    {
        // Parsing is left to DicomDirReader, and its result is returned as is.
        DicomDirReader reader = new DicomDirReader(filename);
        return reader.read();
    }

    // ==================================================
    // Private methods of DicomDir
    // ==================================================
    /**
     * @param readObject the source object.
     * @param writeObject
     * @throws DicomException
     */
    private static void copyReferencedSeriesSequence(DicomObject readObject, DicomObject writeObject) 
        throws DicomException
    {
        int i, j;
        Sequences sr_seq = new Sequences(readObject);
        Sequences sw_seq = new Sequences(writeObject);
            
        // For each item i of source sequence 109, this copies the series UID tag 426, then copies
        // tags 115 and 116 of each item j in the nested sequence 113 to the same positions in
        // writeObject. Two series items, the first with three images and the second with one, give
        // two UID copies and eight element copies.
        for (i = 0; i < readObject.getSize(109); i++) {   
            // Iterate over the series sequences.
            sw_seq.set(109, i, 426, 
                    sr_seq.get(109, i, 426));
            for (j = 0; j < sr_seq.getSize(109, i, 113); j++) {
                    // Copy the subfields of the referenced image sequence.
                    sw_seq.set(109, 
                            i, 113, 
                            j, 115, 
                            sr_seq.get(109, 
                                    i, 113, 
                                    j, 115));

                    sw_seq.set(109, 
                            i, 113, 
                            j, 116, 
                            sr_seq.get(109, 
                                    i, 113, 
                                    j, 116));
            }
        }
    }

    // ==================================================
    // Directory records
    // ==================================================
    public class DirectoryRecord
    {
        /**
         * This is null only for the dummy root, and setDicomObject can replace it later.
         */
        private DicomObject mDicomObject;
        /**
         * Children are kept in insertion order, and DicomDirBuilder writes and links them in that
         * order.
         */
        private List mChildren;

        DirectoryRecord(DicomObject dicomObject)
        {
            mChildren = new ArrayList();
            mDicomObject = dicomObject;
        }

        final void addChild(DirectoryRecord child)
        {
            mChildren.add(child);
        }

        public DicomObject getDicomObject()
        {
            return mDicomObject;
        }

        public List getChildren()
        {
            // Callers get a read-only view, and since the list is private, other code can add
            // children only through addChild.
            return Collections.unmodifiableList(mChildren);
        }

        public int getNumberOfChildren()
        {
            return mChildren.size();
        }

        public DirectoryRecord getChild(int i)
        {
            return (DirectoryRecord)mChildren.get(i);
        }

        String getRecordType() throws DicomException
        {
            return mDicomObject.getS(48);
        }

        public File getReferencedFile() throws DicomException
        {
            File file = null;
            // Rebuilds the path from the values of tag 50: the first value is the base and each
            // later one is nested under it. Returns null when the tag holds no values. DICOM,
            // PA000001 and IM1 yield DICOM/PA000001/IM1, relative to getFilesetRoot.
            int size = mDicomObject.getSize(50);
            if (!(size > 0)) {
                return null;
            }
            file = new File(mDicomObject.getS(50, 0));
            for (int i = 1; i < size; i++) {
                file = new File(file, mDicomObject.getS(50, i));
            }
            return file;
        }

        public DirectoryRecord getChild(String recordId) throws DicomException
        {
            // This is a linear scan, and the first match wins, so among duplicate IDs the
            // earlier-added child is returned.
            for (Iterator iter = mChildren.iterator(); iter.hasNext();) {
                DirectoryRecord record = (DirectoryRecord) iter.next();
                if (record.getRecordId().equals(recordId)) {
                    return record;
                }
            }
            return null;
        }

        String getRecordId() throws DicomException
        {
            int tag = getRecordIdTag();
            // getRecordIdTag signals a missing record type with -1.
            if (tag == -1) {
                return null;
            }
            else {
                return mDicomObject.getS(tag);
            }
        }

        int getRecordIdTag() throws DicomException
        {
            String recordType = getRecordType();
            if (recordType == null) {
                return -1;
            }
            else {
                // The record type must be one of the keys of RECORD_ID_TAG for this unboxing to
                // succeed.
                return ((Integer) DicomDir.RECORD_ID_TAG.get(recordType)).intValue();
            }
        }

        void dump(PrintStream out, int depth) throws DicomException
        {
            StringBuffer line = new StringBuffer();
            line.append(StringPad.getIndentSpaces(depth));
            if (mDicomObject != null) {
                line.append(toString());
            }
            out.println(line);
            // Recursion is depth first, printing each parent before its children, one indentation
            // level deeper per level.
            for (Iterator iter = getChildren().iterator(); iter.hasNext();) {
                DirectoryRecord child = (DirectoryRecord) iter.next();
                child.dump(out, depth+1);
            }
        }

        public String toString()
        {
            // A DicomException becomes "unknown" so dump keeps printing the rest of the tree.
            try {
                return getRecordType() + ": " + getRecordId();
            } catch (DicomException e) {
                return "unknown";
            }
        }

        final void setDicomObject(DicomObject dicomObject)
        {
            // swapDicomObject uses this to replace a record's fields while its children remain.
            mDicomObject = dicomObject;
        }
    }

    /**
     * Subclasses add no state of their own; they exist for instanceof checks and casts.
     */
    public class ImageRecord extends DirectoryRecord
    {
        ImageRecord(DicomObject dicomObject)
        {
            super(dicomObject);
        }
    }

    public class PatientRecord extends DirectoryRecord
    {
        PatientRecord(DicomObject dicomObject)
        {
            super(dicomObject);
        }

        public Person getPatientName()
        {
            // A missing name in tag 147 yields a Person with an empty name instead of null.
            Person patientName = (Person) getDicomObject().get(147);
            if (patientName == null) {
                patientName = new Person("");
            }
            return patientName;
        }

        public String getPatientId()
        {
            // This reads tag 148 directly, so it returns the empty ID that addPatientRecord stores
            // when none was given.
            return (String) getDicomObject().get(148);
        }
    }

    public class PresentationRecord extends DirectoryRecord
    {
        PresentationRecord(DicomObject dicomObject)
        {
            super(dicomObject);
        }
    }

    public class SeriesRecord extends DirectoryRecord
    {
        SeriesRecord(DicomObject dicomObject)
        {
            super(dicomObject);
        }
    }

    public class SrRecord extends DirectoryRecord
    {
        SrRecord(DicomObject dicomObject)
        {
            super(dicomObject);
        }
    }

    public class StudyRecord extends DirectoryRecord
    {
        StudyRecord(DicomObject dicomObject)
        {
            super(dicomObject);
        }
    }
}
