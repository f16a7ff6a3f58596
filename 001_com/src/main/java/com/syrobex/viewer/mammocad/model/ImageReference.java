/*
 * Names one referenced image: its DICOM identifier plus a display name and description.
 * ImageCadResult indexes these by identifier.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

public class ImageReference {

    private final ReferencedImageIdentifier identifier;
    private final String name;
    private final String description;
    
    public ImageReference(ReferencedImageIdentifier imageIdentifier, String name, String description) {
        this.identifier = imageIdentifier;
        this.name = name;
        this.description = description;
    }

    public ReferencedImageIdentifier getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
    
    public String getDescription() {
        return description;
    }
    
    public String toString() {
        // Prints only the identifier's SOP instance UID, so a null identifier makes toString throw
        // NullPointerException.
        return String.format("%s [ImageIdentifier=%s]",this.getClass().getSimpleName(), this.getIdentifier().getSopInstanceUid());
    }

}
