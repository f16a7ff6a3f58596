/*
 * Accumulates the fields of an ImageCadResult and appends image references and rendered finding
 * groups in call order. build passes everything to the constructor, which also indexes the
 * references. An unset UID stays null, which later makes the result's hashCode and equals throw.
 */
package com.syrobex.viewer.mammocad.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageCadResultBuilder {

    private String sopInstanceUid;
    private Date date;
    private DeviceManufacturer manufacturer;
    private final List imageReferences = new ArrayList();
    private final List renderedFindings = new ArrayList();
    private AnalysisSummary analysisSummary;

    public void setSopInstanceUid(String sopInstanceUid) {
        this.sopInstanceUid = sopInstanceUid;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setManufacturer(DeviceManufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setAnalysisSummary(AnalysisSummary analysisSummmary) {
        this.analysisSummary = analysisSummmary;
    }

    /**
     * Each reference added here also ends up in the result's lookup index, keyed by its
     * identifier.
     */
    public void addImageReference(ImageReference imageReference) {
        this.imageReferences.add(imageReference);
    }

    /**
     * Adds one RenderedFindings group per call, kept in call order.
     */
    public void addRenderedFindings(RenderedFindings renderedFindings) {
        this.renderedFindings.add(renderedFindings);
    }
    
    public ImageCadResult build() {
        return new ImageCadResult(this.sopInstanceUid, this.date, this.manufacturer, this.imageReferences, this.renderedFindings, this.analysisSummary);
    }
}
