/*
 * Removes private element blocks whose creator value PrivateElement.isImsInstitutionName accepts.
 * This applies to the object and to DicomObject values held directly by its elements. update first
 * scans for creator elements and records each one as a group plus block number, recursing into
 * nested objects along the way. It then rebuilds the object group by group with the matching
 * elements deleted. Finally the original object is cleared and refilled from the rebuilt copy, so
 * callers holding the reference see the result.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;
import com.syrobex.lib.logging.DebugManager;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * Only strip private IMS elements
 *
 */
public class ImsPrivateElementStripper implements DicomObjectUpdater {
    public void update(DicomObject dcm) throws DicomException {
        // Detection runs first, and the nested objects it meets are stripped in place before the
        // outer object is rebuilt.
        DicomObject strippedVersion = stripSubgroups(dcm, detectImsPrivateSubgroupIdentifier(dcm));
        // Clearing before addGroups ensures the original ends up holding exactly the groups of the
        // rebuilt copy.
        dcm.clear();
        dcm.addGroups(strippedVersion);
    }

    /**
     * Recursively strip the DICOM object and its sub-DICOM objects of the private subgroups
     * whose private creator is the IMS institution name.
     */
    public static void strip(DicomObject dcm) throws DicomException {
        new ImsPrivateElementStripper().update(dcm);
    }

    private Set detectImsPrivateSubgroupIdentifier(DicomObject dcm) throws DicomException {
        Enumeration keys = dcm.enumerateVRs(false);
        Set toBeStripped = new HashSet();

        while (keys.hasMoreElements()) {
            TagValue tv = (TagValue) keys.nextElement();
            int group = tv.getGroup();
            int element = tv.getElement();
            // Only creator elements, with an odd group and an element from 1 to 255, are checked
            // against the institution name; for example, (0029,0010) marks block 0x10 of group
            // 0x0029.
            if (isPrivateSubgroupId(group, element) && PrivateElement.isImsInstitutionName(dcm, group, element)) {
                DebugManager.getDefault().printDebug("Marking (" + Integer.toHexString(group) + ", "
                        + Integer.toHexString(element) + "??) for stripping");
                toBeStripped.add(new PrivateSubgroupIdentifier(group, element));
            }
            // Look for sub-DICOM objects and recurse into them as well
            Object val = tv.getValue();
            if (val instanceof DicomObject) {
                strip((DicomObject) val);
            }
        }
        return toBeStripped;
    }

    private DicomObject stripSubgroups(DicomObject dcm, Set subgroupsToStrip) throws DicomException {
        DicomObject strippedDcm = new DicomObject();
        Enumeration keys = dcm.enumerateVRs(false);
        Set groupsToCopy = new HashSet();
        while (keys.hasMoreElements()) {
            TagValue tv = (TagValue) keys.nextElement();
            Integer groupNumber = new Integer(tv.getGroup());
            // groupsToCopy ensures each group is copied and filtered once, even though the
            // enumeration visits the group once per element.
            if (!groupsToCopy.contains(groupNumber)) {
                groupsToCopy.add(groupNumber);
                DicomObject copy = dcm.copyGroup(groupNumber);
                stripGroup(copy, subgroupsToStrip);
                strippedDcm.addGroups(copy.copyGroup(groupNumber));
            }
        }
        return strippedDcm;
    }

    private void stripGroup(DicomObject filteredDcm, Set subgroupsToStrip) {
        Enumeration keys = filteredDcm.enumerateVRs(false);
        while (keys.hasMoreElements()) {
            TagValue tv = (TagValue) keys.nextElement();
            // A creator and its data elements map to the same identifier, so both the creator
            // (0029,0010) and data such as (0029,1005) are deleted.
            if (subgroupsToStrip.contains(PrivateSubgroupIdentifier.createSubgroupIdentifier(tv))) {
                filteredDcm.deleteItem_ge(tv.getGroup(), tv.getElement());
            }
        }
    }

    private boolean isPrivateSubgroupId(int group, int element) {
        // An odd group number marks a private group; element 0 is excluded.
        return ((group & 0x01) == 0x01) && (element <= 255) && (element > 0);
    }

    static class PrivateSubgroupIdentifier {
        private final int mGroup;
        private final int mElementHighBit;

        public static PrivateSubgroupIdentifier createSubgroupIdentifier(TagValue tv) {
            int element = tv.getElement();
            // Elements up to 255 are creators and keep their number; larger elements use their
            // high byte, for example 0x1005 >> 8 = 0x10.
            int elementHighBit = (element <= 255) ? element : element >> 8;
            return new PrivateSubgroupIdentifier(tv.getGroup(), elementHighBit);
        }

        PrivateSubgroupIdentifier(int group, int elementHighBit) {
            mGroup = group;
            mElementHighBit = elementHighBit;
        }

        /**
         * Value equality on group and block lets freshly built identifiers match those stored in
         * the set.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + mElementHighBit;
            result = prime * result + mGroup;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            PrivateSubgroupIdentifier other = (PrivateSubgroupIdentifier) obj;
            return mElementHighBit == other.mElementHighBit
                   && mGroup == other.mGroup;
        }
    }
}
