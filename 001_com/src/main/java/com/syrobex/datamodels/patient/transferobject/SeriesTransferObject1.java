/*
 * Reads seven values from a Series in the constructor and writes the same seven back through
 * setters on a new Series in readResolve. A field added on one side must be added on the other, or
 * it is lost on the way back.
 */
package com.syrobex.datamodels.patient.transferobject;

import DataModels.PatientModels.Series;

import java.util.Date;

/**
 * Carries a Series as its fields.
 */
public class SeriesTransferObject1 {
    private String mSeriesInstanceUid;
    private String mStudyInstanceUid;
    /**
     * The constructor keeps the Date reference it gets from the Series without making its own
     * copy, and readResolve passes that same reference on.
     */
    private Date mSeriesDateTime;
    private String mModality;
    private String mSeriesNumber;
    /**
     * Integer rather than int, so a null image count stays null through the round trip instead of
     * failing on unboxing.
     */
    private Integer mNumberOfImages;
    private String mSeriesDescription;

    public SeriesTransferObject1() {
    }

    public SeriesTransferObject1(Series series) {
        mSeriesInstanceUid = series.getSeriesInstanceUid();
        mStudyInstanceUid = series.getStudyInstanceUid();
        mSeriesDateTime = series.getSeriesDateTime();
        mModality = series.getModality();
        mSeriesNumber = series.getSeriesNumber();
        mNumberOfImages = series.getNumberOfImages();
        mSeriesDescription = series.getSeriesDescription();
    }

    public Series readResolve() {
        Series series = new Series();
        series.setSeriesInstanceUid(mSeriesInstanceUid);
        series.setStudyInstanceUid(mStudyInstanceUid);
        series.setSeriesDateTime(mSeriesDateTime);
        series.setModality(mModality);
        series.setSeriesNumber(mSeriesNumber);
        series.setNumberOfImages(mNumberOfImages);
        series.setSeriesDescription(mSeriesDescription);
        return series;
    }
}
