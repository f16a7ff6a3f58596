/*
 * Describes how a finding should be presented: a code from CodeSequences plus an optional
 * operating point. Both fields are final, and equals and hashCode compare them together. The three
 * is methods test the code against the presentation constants.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;

public class RenderingIntent {

    private final CodeSequence code;
    private final Integer operatingPoint;

    public RenderingIntent(CodeSequence code) {
        // Leaves the operating point null; equals and hashCode treat null as a value of its own.
        this(code, null);
    }

    public RenderingIntent(CodeSequence code, Integer operatingPoint) {
        this.code = code;
        this.operatingPoint = operatingPoint;
    }

    public CodeSequence getCode() {
        return code;
    }

    public Integer getOperatingPoint() {
        return operatingPoint;
    }
    
    public boolean isPresentationOptional() {
        // Compares by identity rather than equals, so only the exact
        // CodeSequences.PresentationOptional instance passes. The same holds for the two methods
        // below.
        return (this.getCode() == CodeSequences.PresentationOptional);
    }

    public boolean isPresentationRequired() {
        return (this.getCode() == CodeSequences.PresentationRequired);
    }

    public boolean isNotForPresentation() {
        return (this.getCode() == CodeSequences.NotForPresentation);
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // A null field counts as 0. For example, a null code with operating point 2 gives (31 * 1
        // + 0) * 31 + 2 = 963.
        result = PRIME * result + ((code == null) ? 0 : code.hashCode());
        result = PRIME * result + ((operatingPoint == null) ? 0 : operatingPoint.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        RenderingIntent other = (RenderingIntent) obj;
        // Two null codes match; a null and a non-null code do not. The operating point is compared
        // the same way below.
        if (code == null) {
            if (other.code != null)
                return false;
        } else if (!code.equals(other.code))
            return false;
        if (operatingPoint == null) {
            if (other.operatingPoint != null)
                return false;
        } else if (!operatingPoint.equals(other.operatingPoint))
            return false;
        return true;
    }
    
    public String toString() {
        // A null operating point prints as null under %d rather than throwing.
        return String.format("%s [Code=%s, OperatingPoint=%d]", this.getClass().getSimpleName(), this.getCode(), this.getOperatingPoint());
    }
}
