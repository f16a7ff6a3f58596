/*
 * Strips private data by rebuilding the object from its even-numbered groups only, and can then
 * put back the IMS institution. update works in place: it copies the even groups into a new
 * object, clears the original and adds the copies back, so callers holding the same reference see
 * the result.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Removes all private (odd-numbered) groups from a DICOM object, optionally
 * preserving the IMS institution.
 */
public class PrivateGroupStripper implements DicomObjectUpdater {

    private final boolean mPreserveImsInstitution;

    public PrivateGroupStripper(boolean preserveImsInstitution) {
        mPreserveImsInstitution = preserveImsInstitution;
    }

    public void update(DicomObject dicomObject) throws DicomException {
        String institution = null;
        // Must be read before clear below, which wipes it.
        if (mPreserveImsInstitution) {
            institution = PrivateElement.getImsInstitution(dicomObject);
        }

        DicomObject newObject = copyNonPrivateGroups(dicomObject);
        dicomObject.clear();
        dicomObject.addGroups(newObject);
        // Null when preservation is off or no institution was found, so nothing is written back.
        if (institution != null) {
            PrivateElement.setImsInstitution(dicomObject, institution, true);
        }
    }

    private DicomObject copyNonPrivateGroups(DicomObject dicomObject) {
        DicomObject result = new DicomObject();

        Set groups = new HashSet();
        for (Enumeration tagValues = dicomObject.enumerateVRs(false); tagValues.hasMoreElements(); ) {
            TagValue value = (TagValue) tagValues.nextElement();
            Integer groupNumber = new Integer(value.getGroup());
            // Bit 0 picks even groups; the set stops a group being copied once per element, since
            // the enumeration yields one TagValue for each element.
            if ((groupNumber.intValue() & 0x01) == 0 && !groups.contains(groupNumber)) {
                groups.add(groupNumber);
                result.addGroups(dicomObject.copyGroup(groupNumber));
            }
        }
        return result;
    }
}
