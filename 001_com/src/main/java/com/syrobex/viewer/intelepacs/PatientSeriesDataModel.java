/*
 * Series-level model over one series record. DICOM series attributes come from the extractor map,
 * while the raw record and its series location are served directly under their own keys. Each
 * instance is built for one series of a study model and wrapped together with that study.
 */
package com.syrobex.viewer.intelepacs;

import DataStructures.CollectionUtilities;

import MelvaVo.SeriesRecord;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.datasource.DataSource;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class PatientSeriesDataModel extends PatientDataModelAdapter {

    public static final ModelProperty HiddenSeriesLocationProperty = new ModelProperty(List.class,
        "Hidden Series Location", "Hidden Series Location");
    public static final ModelProperty SeriesTypeProperty = new ModelProperty(String.class, "SeriesType", "Series Type");

    /**
     * SeriesDate and SeriesTime both read "SerDate": the first keeps only the day, the second only
     * the time of day as a DICOM time string.
     */
    private static final ImmutableMap PROPERTY_MAP = CollectionUtilities.immutableMap(DicomAttribute.SeriesInstanceUID,
        new RawValueExtractor("SerInsUID"), DicomAttribute.Modality, new RawValueExtractor("Mod"),
        DicomAttribute.SeriesDate, new DateTruncateExtractor("SerDate"), DicomAttribute.SeriesTime,
        new DicomTimeExtractor("SerDate"), DicomAttribute.NumberOfSeriesRelatedImages, new IntegerExtractor("Image%"),
        DicomAttribute.SeriesNumber, new IntegerExtractor("SerNum"), DicomAttribute.SeriesDescription,
        new RawValueExtractor("SerDes"), SeriesTypeProperty, new RawValueExtractor("SeriesType"));

    public PatientSeriesDataModel(SeriesRecord record, DataSource source) {
        super(record, source);
    }

    @Override
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        // Replaces the parent's printed warning: with assertions enabled a write fails here, and
        // otherwise it is silently ignored.
        assert false;
    }

    @Override
    public Map getPropertyToExtractorMap() {
        return PROPERTY_MAP;
    }

    @Override
    public Object getProperty(ModelProperty property) throws IllegalArgumentException {
        // These two keys bypass the extractor map: one returns the record itself, the other the
        // record's series location.
        if (property.equals(IntelePacsDataSourceProvider.SERIES_PROPERTY)) {
            return mBasicData;
        } else if (property.equals(HiddenSeriesLocationProperty)) {
            return ((SeriesRecord) mBasicData).getSeriesLocation();
        }

        return super.getProperty(property);
    }

    @Override
    public Collection getProperties() {
        // Appends three more keys to the parent's list of map keys plus the data source property.
        return CollectionUtilities.addAll(super.getProperties(), new ModelProperty[] {
            IntelePacsDataSourceProvider.STUDY_PROPERTY, HiddenSeriesLocationProperty, SeriesTypeProperty });
    }
}
