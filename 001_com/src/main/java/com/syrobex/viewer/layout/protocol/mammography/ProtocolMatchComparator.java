/*
 * Ranks protocol matches best first: more current image types, then higher realized fraction, more
 * realized steps, and finally protocol name ignoring case, with blank names as empty.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import StringUtilities.StringCheck;

import java.util.Comparator;

final class ProtocolMatchComparator implements Comparator {

    public int compareMatches(ProtocolMatch first, ProtocolMatch second) {
        if (second.imageTypeCount != first.imageTypeCount) {
            return second.imageTypeCount - first.imageTypeCount;
        }
        double comparison = second.matchedPercentage - first.matchedPercentage;
        // Fractions within 1e-5 count as equal, e.g. 0.75 and 0.750001 fall through to the step
        // count.
        if (comparison > 1.0E-5d) {
            return 1;
        }
        if (comparison < -1.0E-5d) {
            return -1;
        }
        if (second.stepCount != first.stepCount) {
            return second.stepCount - first.stepCount;
        }

        String firstName = (StringCheck.isStringBlank(first.protocol.getName()) ? "" : first.protocol.getName());
        String secondName = (StringCheck.isStringBlank(second.protocol.getName()) ? "" : second.protocol.getName());

        // A blank name sorts before any non-blank name.
        return firstName.toLowerCase().compareTo(secondName.toLowerCase());
    }

    @Override
    public int compare(Object first, Object second) {
        return compareMatches((ProtocolMatch) first, (ProtocolMatch) second);
    }
}
