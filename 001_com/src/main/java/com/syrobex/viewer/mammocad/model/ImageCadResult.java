/*
 * Top-level CAD result for an image, holding its SOP instance UID, date, device manufacturer,
 * referenced images, rendered finding groups and an optional analysis summary. The constructor
 * indexes the image references by identifier through ImageReferenceTransformer. That lets
 * getImageReference resolve an identifier, such as one from a FindingGeometry, back to its
 * ImageReference. Equality and hashing rest on the SOP instance UID alone.
 */
package com.syrobex.viewer.mammocad.model;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

public class ImageCadResult {

    private final String sopInstanceUid;
    private final Date date;
    private final DeviceManufacturer manufacturer;    
    private final List imageReferences; 
    /**
     * Index from ReferencedImageIdentifier to ImageReference, built once in the constructor from
     * the same references passed in for imageReferences.
     */
    private final Map imageReferenceMap;

    private final List renderedFindings;
    private final AnalysisSummary analysisSummary;
    
    public ImageCadResult(String sopInstanceUID, Date date, DeviceManufacturer manufacturer, List imageReferences, List renderedFindings, AnalysisSummary analysisSummary) {
        this.sopInstanceUid = sopInstanceUID;
        this.date = date;
        this.manufacturer = manufacturer;
        this.imageReferences = CollectionUtilities.finalList(imageReferences);
        this.renderedFindings = CollectionUtilities.finalList(renderedFindings);
        this.analysisSummary = analysisSummary;

        // Each reference becomes a map entry keyed by the identifier the transformer extracts from
        // it.
        imageReferenceMap = CollectionUtilities.createMap(imageReferences, createIdentifierTransformer());
    }

    private static Transformer createIdentifierTransformer() {
        return new ImageReferenceTransformer();
    }

    public String getSopInstanceUid() {
        return sopInstanceUid;
    }

    public Date getDate() {
        return date;
    }
    
    public DeviceManufacturer getManufacturer() {
        return manufacturer;
    }

    public List getImageReferences() {
        return imageReferences;
    }

    public ImageReference getImageReference(ReferencedImageIdentifier identifier) {
        // Returns null when no reference matches. Matching relies on the identifier's equals and
        // hashCode.
        return (ImageReference)imageReferenceMap.get(identifier);
    }

    public List getRenderedFindings() {
        return renderedFindings;
    }

    public AnalysisSummary getAnalysisSummary() {
        return analysisSummary;
    }

    /**
     * Only the UID feeds the hash, consistent with equals. For example, a UID whose hashCode is 5
     * gives 31 * 1 + 5 = 36. A null UID throws NullPointerException here and in equals.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + sopInstanceUid.hashCode();
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ImageCadResult other = (ImageCadResult) obj;
        // Two results with the same UID are equal even when their dates, manufacturers or findings
        // differ.
        if (!sopInstanceUid.equals(other.sopInstanceUid))
            return false;
        return true;
    }
    
    public String toString() {
        return String.format("%s [SopInstanceUID=%s CadDeviceManufacturer=%s]", this.getClass().getSimpleName(), this.getSopInstanceUid(), this.getManufacturer());
    }

}
