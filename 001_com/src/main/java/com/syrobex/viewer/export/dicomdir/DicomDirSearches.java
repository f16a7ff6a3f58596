package com.syrobex.viewer.export.dicomdir;

import DataModels.SearchFramework.SearchFactory;

import DataStructures.CollectionUtilities;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;
import com.syrobex.viewer.patientsearch.client.search.DicomDirStudyReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class to create search factories for a DICOMDIR file.
 */
public class DicomDirSearches {

    /**
     * Accept match expressions with any number of terms; only terms that use StudyInstanceUID as an attribute are
     * used.
     */
    public static SearchFactory studySearchFactory(File fileToSearch) {
        return new DicomDirStudySearchFactory(fileToSearch);
    }

    /**
     * Accept match expressions with one or two terms that use StudyInstanceUID and/or SeriesInstanceUID as an
     * attribute.
     */
    public static SearchFactory seriesSearchFactory(File fileToSearch) {
        return new DicomDirSeriesSearchFactory(fileToSearch);
    }

    /**
     * Reads every study in the DICOMDIR file and wraps each as a PatientStudyDataModel. The file
     * is read again on each call.
     */
    static List readPatientStudies(File fileToSearch) throws IOException, DicomException {
        return CollectionUtilities.collect(DicomDirStudyReader.readStudies(DicomDir.readDicomDir(fileToSearch)),
            new PatientStudyTransformer());
    }

    /**
     * Flattens the hidden-series lists of all the studies into one list. Each study is assumed to
     * carry a non-null list property.
     */
    static List extractHiddenSeries(List patientStudies) {
        List hiddenSeries = new ArrayList();

        for (Iterator i = patientStudies.iterator(); i.hasNext();) {
            DataModel patientStudy = (DataModel)i.next();
            hiddenSeries.addAll((List)patientStudy.getProperty(PatientStudyDataModel.HiddenSeriesProperty));
        }

        return hiddenSeries;
    }
}
