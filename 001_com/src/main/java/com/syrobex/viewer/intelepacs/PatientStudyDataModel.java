/*
 * Study-level model over one study record that reads DICOM study attributes through its extractor
 * map. On construction it wraps each series of the record in a composite of a series model and
 * this study. It keeps that list fixed and serves it, along with the raw record, under dedicated
 * keys.
 */
package com.syrobex.viewer.intelepacs;

import DataStructures.CollectionUtilities;

import MelvaVo.StudyRecord;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PatientStudyDataModel extends PatientDataModelAdapter {

    public static final ModelProperty HiddenSeriesProperty = new ModelProperty(List.class, "Hidden Series",
        "Hidden Series");

    /**
     * StudyDate and StudyTime both read "StuDate", split into the day and the time of day; the
     * name, birth date and modality entries go through their own converters.
     */
    private static final ImmutableMap PROPERTY_MAP = CollectionUtilities.immutableMap(DicomAttribute.PatientID,
        new RawValueExtractor("PatID"), DicomAttribute.StudyInstanceUID, new RawValueExtractor("StuInsUID"),
        DicomAttribute.PatientName, new DicomPatientNameExtractor(), DicomAttribute.PatientBirthDate,
        new DateTruncateExtractor("DateOfBirth"), DicomAttribute.AccessionNumber, new RawValueExtractor("AccNum"),
        DicomAttribute.ModalitiesInStudy, new ModalityExtractor("Mod"), DicomAttribute.StudyDescription,
        new RawValueExtractor("StuDes"), DicomAttribute.StudyDate, new DateTruncateExtractor("StuDate"),
        DicomAttribute.StudyTime, new DicomTimeExtractor("StuDate"), DicomAttribute.NumberOfStudyRelatedSeries,
        new IntegerExtractor("Ser%"));

    private List mSeriesList;

    public PatientStudyDataModel(StudyRecord record, DataSource source) {
        super(record, source);

        // Runs after the parent constructor has set mDataSource, which each series model built
        // here reads from this study.
        mSeriesList = Collections.unmodifiableList(CollectionUtilities.collect(record.getSeries(),
            new SeriesModelTransformer(this)));
    }

    /**
     * With no data source, both the data source property and every series model built here hold
     * null.
     */
    public PatientStudyDataModel(StudyRecord treeModel) {
        this(treeModel, null);
    }

    @Override
    public Collection getProperties() {
        // Built from the map keys rather than the parent's list, adding the data source key and
        // this class's two extra keys.
        List props = new ArrayList(PROPERTY_MAP.keySet());
        props.add(DataSource.dataSourceProperty);
        props.add(HiddenSeriesProperty);
        props.add(IntelePacsDataSourceProvider.STUDY_PROPERTY);

        return props;
    }

    @Override
    public Object getProperty(ModelProperty property) throws IllegalArgumentException {
        if (property.equals(HiddenSeriesProperty)) {
            return mSeriesList;
        } else if (property.equals(IntelePacsDataSourceProvider.STUDY_PROPERTY)) {
            return mBasicData;
        }

        return super.getProperty(property);
    }

    @Override
    public Map getPropertyToExtractorMap() {
        return PROPERTY_MAP;
    }

}
