/*
 * Converts a parsed DICOMDIR into StudyRecord objects with SeriesRecord children, in the
 * string-keyed map form the search results use. readStudies walks every patient's study records;
 * buildStudy reads the study attributes, fills the study map and calls buildSeries for each
 * series, which counts images, reads the first referenced file when the description, date or
 * series number is missing, and attaches a DicomDirSeriesLocation listing the series' files. The
 * study UID, series UID and modality are read through getRequiredValue and a missing one throws
 * MissingDicomValueException, while other missing text values are stored as empty strings.
 */
package com.syrobex.viewer.patientsearch.client.search;

import DateUtilities.DateUtilities;

import MelvaVo.DicomDirSeriesLocation;
import MelvaVo.SeriesRecord;
import MelvaVo.StatusValue;
import MelvaVo.StudyRecord;

import StringUtilities.StringCheck;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.lib.dicomtools.DicomDir.PatientRecord;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DicomDirStudyReader {
    private static final String EMPTY_STRING = "";
    /**
     * Output pattern for every study and series date-time this class stores.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    @SuppressWarnings("unchecked")
    public static List readStudies(DicomDir dicomDir) throws IOException, DicomException {
        List studies = new ArrayList();
        List patients = dicomDir.getPatientRecords();
        for (Iterator iter = patients.iterator(); iter.hasNext();) {
            PatientRecord patient = (PatientRecord) iter.next();
            List children = patient.getChildren();
            for (Iterator iterator = children.iterator(); iterator.hasNext();) {
                com.syrobex.lib.dicomtools.DicomDir.StudyRecord study =
                    (com.syrobex.lib.dicomtools.DicomDir.StudyRecord) iterator.next();
                studies.add(buildStudy(dicomDir, patient, study));
            }
        }
        return studies;
    }

    /**
     * Returns the raw value unchanged; null becomes a MissingDicomValueException that carries the
     * tag and its DDict description.
     */
    public static Object getRequiredValue(DicomObject dO, int tag) throws MissingDicomValueException {
        Object o = dO.get(tag);
        if (o != null) {
            return o;
        } else {
            throw new MissingDicomValueException("Missing required Dicom value: DDict enum - " + DDict.getDescription(tag), tag);
        }
    }

    /**
     * Converts a null string to EMPTY_STRING, so callers can store the value without checking.
     */
    public static String getStringValue(DicomObject dO, int tag) throws DicomException {
        String stringValue = dO.getS(tag);
        if (stringValue == null) {
            return EMPTY_STRING;
        }
        return stringValue;
    }

    @SuppressWarnings("unchecked")
    public static StudyRecord buildStudy(DicomDir dicomDir, PatientRecord patientRecord,
            com.syrobex.lib.dicomtools.DicomDir.StudyRecord dicomDirStudy) throws DicomException {
        // The date may be null here; formatDateTime treats that as unparseable.
        DDate studyDate = (DDate) dicomDirStudy.getDicomObject().get(64);
        String studyTime = getStringValue(dicomDirStudy.getDicomObject(), 70);
        String studyUid = (String) getRequiredValue(dicomDirStudy.getDicomObject(), 425);
        String studyDescription = getStringValue(dicomDirStudy.getDicomObject(), 95);
        String accessionNumber = getStringValue(dicomDirStudy.getDicomObject(), 77);

        Map study = new HashMap();

        // Counts every child record of the study, whatever its type.
        int numOfSeries = dicomDirStudy.getNumberOfChildren();

        String patientId = patientRecord.getPatientId();
        // A blank patient ID is replaced by one generated from the study UID, and this same ID is
        // copied into each series map below so study and series agree.
        if (StringCheck.isStringBlank(patientId)) {
            patientId = DicomUtils.generatePatientId(studyUid);
        }
        study.put("PatID", patientId);
        study.put("StuInsUID", studyUid);
        study.put("Ser%", String.valueOf(numOfSeries));
        study.put("PName", formatPersonName(patientRecord.getPatientName()));
        study.put("AccNum", accessionNumber);
        String dateTime = formatDateTime(studyDate, studyTime);
        if (dateTime == null) {
            DebugManager.getDefault().printWarning("Unable to parse study date and time in DICOMDIR. Date: ["
                    + studyDate + "], Time: [" + studyTime + "].  Using placeholder [" + EMPTY_STRING + "].");
            // An unparseable or missing date-time is logged and stored as an empty string rather
            // than failing the study.
            dateTime = EMPTY_STRING;
        }
        study.put("StuDate", dateTime);
        study.put("StuDes", studyDescription);
        study.put("Status", StatusValue.ONLINE);
        // A TreeSet sorts and removes duplicate modalities, e.g. series with modalities B, A, B
        // give {A, B} before joining.
        Set modalities = new TreeSet();
        List series = new ArrayList();

        for (Iterator it = dicomDirStudy.getChildren().iterator(); it.hasNext();) {
            com.syrobex.lib.dicomtools.DicomDir.SeriesRecord dicomDirSeries =
                (com.syrobex.lib.dicomtools.DicomDir.SeriesRecord) it.next();
            Map series1 = buildSeries(dicomDir, dicomDirSeries);
            modalities.add(series1.get("Mod"));
            series1.put("PatID", patientId);
            series1.put("PName", formatPersonName(patientRecord.getPatientName()));
            series.add(series1);
        }
        // A study with no series gets no "Mod" entry at all.
        if (modalities.size() > 0) {
            study.put("Mod", StudyRecord.joinStudyUids(modalities));
        }

        // The StudyRecord is built first so each SeriesRecord can be created with its parent and
        // then added to it.
        StudyRecord r = new StudyRecord(study);
        for (Iterator iter = series.iterator(); iter.hasNext();) {
            Map seriesMap = (Map) iter.next();
            SeriesRecord seriesRecord = new SeriesRecord(seriesMap, r);
            r.addSeries(seriesRecord);
        }
        return r;
    }

    private static Map buildSeries(DicomDir dicomDir, com.syrobex.lib.dicomtools.DicomDir.SeriesRecord series)
        throws MissingDicomValueException {
        // A missing series UID or modality throws here and stops the whole study.
        String serUid = (String) getRequiredValue(series.getDicomObject(), 426);

        Map seriesData = new HashMap();
        seriesData.put("Mod", getRequiredValue(series.getDicomObject(), 81));
        seriesData.put("SerInsUID", serUid);
        seriesData.put("Image%", String.valueOf(countImages(series)));
        seriesData.put("Status", StatusValue.ONLINE);
        Integer seriesNumber = (Integer) series.getDicomObject().get(428);
        String seriesDescription = (String) series.getDicomObject().get(97);
        String seriesDate = getDateTime(series.getDicomObject());

        // Missing series values are taken from the first file of the series.
        if (seriesDescription == null || seriesDate == null || seriesNumber == null) {
            try {
                // Only child 0 is read, from disk; if reading it fails the values stay null and
                // the defaults below apply, and only exception types other than DicomException and
                // IOException are logged.
                DicomObject childObject = readDicomObject(dicomDir, series.getChild(0));
                if (seriesDescription == null) {
                    seriesDescription = (String) childObject.get(97);
                }
                if (seriesDate == null) {
                    seriesDate = getDateTime(childObject);
                }
                if (seriesNumber == null) {
                    seriesNumber = (Integer) childObject.get(428);
                }
            } catch (DicomException e) {
            } catch (IOException e) {
            } catch (Exception e) {
                DebugManager.getDefault().printException("Error getting series description, date/time, or number", e);
            }

            if (seriesDescription == null) {
                seriesDescription = EMPTY_STRING;
            }
            if (seriesDate == null) {
                seriesDate = EMPTY_STRING;
            }
            if (seriesNumber == null) {
                // A series number still missing defaults to 1.
                seriesNumber = new Integer(1);
            }
        }
        seriesData.put("SerNum", seriesNumber.toString());
        seriesData.put("SerDate", seriesDate);
        seriesData.put("SerDes", seriesDescription);

        addSeriesLocation(seriesData, dicomDir, series, serUid);
        return seriesData;
    }

    @SuppressWarnings("unchecked")
    private static int countImages(com.syrobex.lib.dicomtools.DicomDir.SeriesRecord series) {
        // An "IMAGE" child counts 1, a "PRESENTATION" child adds its referenced image count, and
        // any other type adds nothing; two images plus one presentation referencing three images
        // give 5.
        int numImages = 0;
        for (int i = 0; i < series.getNumberOfChildren(); i++) {
            DicomObject dO = series.getChild(i).getDicomObject();
            Object type = dO.get(48);
            if (type.equals("IMAGE")) {
                numImages++;
            } else if (type.equals("PRESENTATION")) {
                numImages += countReferencedImages(dO);
            }
        }
        return numImages;
    }

    private static int countReferencedImages(DicomObject dO) {
        int numImages = 0;
        Sequences sequences = new Sequences(dO);
        // Sums the nested sequence size for each item of the outer sequence; an item whose size
        // cannot be read is logged and counts 0.
        for (int i = 0; i < dO.getSize(109); i++) {
            try {
                numImages += sequences.getSize(109, i, 113);
            } catch (DicomException e) {
                DebugManager.getDefault().printException(
                        "Could not obtain size of Referenced Image Sequence for series index " + i, e);
            }
        }
        return numImages;
    }

    private static void addSeriesLocation(
        Map seriesData,
        DicomDir dicomDir,
        com.syrobex.lib.dicomtools.DicomDir.SeriesRecord series,
        String serUid) {
        // Children without a referenced file are skipped, as are those with an invalid path after
        // logging; paths are resolved against the fileset root, and the location is stored even if
        // no file remains.
        List filePaths = new ArrayList();
        for (int i = 0; i < series.getNumberOfChildren(); i++) {
            com.syrobex.lib.dicomtools.DicomDir.DirectoryRecord image = series.getChild(i);
            try {
                File referencedFile = image.getReferencedFile();
                if (referencedFile == null) {
                    continue;
                }
                filePaths.add(new File(dicomDir.getFilesetRoot(), referencedFile.getPath()));
            } catch (DicomException e) {
                DebugManager.getDefault().printException("Invalid path name; skipping image file", e);
            }
        }
        seriesData.put("SeriesLocation", new DicomDirSeriesLocation(serUid, filePaths));
    }

    static String formatDateTime(DDate date, String time) {
        // Returns null when the date or time is absent or DateUtilities cannot combine them;
        // callers choose the substitute.
        if (date == null || time == null) {
            return null;
        }
        String dateString = date.toDICOMString();

        Date parsedDate = DateUtilities.getDate(dateString, time);
        if (parsedDate == null) {
            return null;
        } else {
            return DATE_FORMAT.format(parsedDate);
        }
    }

    private static String getDateTime(DicomObject dO) {
        return formatDateTime((DDate) dO.get(65), (String) dO.get(71));
    }

    /**
     * Builds "Family, Given Middle Prefix Suffix" and trims the ends; a blank given name drops its
     * comma, e.g. family "A", given "B" and other parts empty give "A, B".
     */
    public static String formatPersonName(Person p) {
        String name =
            p.familyName
                + (StringCheck.isStringBlank(p.givenName) ? EMPTY_STRING : ", " + p.givenName)
                + ' '
                + p.middleName
                + ' '
                + p.prefix
                + ' '
                + p.suffix;
        return name.trim();
    }

    public static DicomObject readDicomObject(DicomDir dicomDir, com.syrobex.lib.dicomtools.DicomDir.DirectoryRecord dirRecord)
        throws IOException, DicomException {
        // The referenced path is relative to the fileset root, as in addSeriesLocation.
        File fullPath = new File(dicomDir.getFilesetRoot(), dirRecord.getReferencedFile().getPath());
        FileInputStream stream = new FileInputStream(fullPath);
        DicomObject dO = new DicomObject();
        dO.read(stream, false);
        stream.close();
        return dO;
    }
}
