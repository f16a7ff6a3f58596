/*
 * Classifies a tag key as single-valued, multi-valued or a sequence, which decides how
 * DicomObjectValueAccessor decodes it. Known tags are listed in a switch.
 * CustomDDictEntries.PARTIAL_VIEW_CODE_SEQUENCE and any tag whose dictionary type code is 10 also
 * count as sequences, and everything else is single.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;

public class DicomTagMultiplicity {

    public static Multiplicity getTagMultiplicity(int groupElement) {
        // Negative keys are single-valued without reaching the switch or the dictionary.
        if (groupElement < 0) {
            return Multiplicity.SINGLE;
        }

        switch (groupElement) {
        case 100:
        case 101:
        case 102:
        case 154:
        case 183:
        case 185:
        case 256:
        case 308:
        case 319:
        case 330:
        case 352:
        case 357:
        case 436:
        case 440:
        case 441:
        case 470:
        case 473:
        case 474:
        case 487:
        case 488:
        case 492:
        case 494:
        case 495:
        case 496:
        case 498:
        case 499:
        case 500:
        case 506:
        case 509:
        case 1165:
        case 1301:
        case 1313:

            return Multiplicity.MULTI;

        case 123:
        case 385:
        case 505:
        case 510:
        case 658:
        case 659:
        case 1211:
            return Multiplicity.SEQUENCE;
        }

        // Checked after the switch, this custom entry is forced to a sequence regardless of its
        // dictionary type.
        if (groupElement == CustomDDictEntries.PARTIAL_VIEW_CODE_SEQUENCE.getKey()) {
            return Multiplicity.SEQUENCE;
        }

        // SQ value representation
        if (DDict.getTypeCode(groupElement) == 10) {
            return Multiplicity.SEQUENCE;
        }

        return Multiplicity.SINGLE;
    }

    /**
     * True for both MULTI and SEQUENCE, so callers that must tell them apart need to test
     * isSequence first.
     */
    public static boolean isArray(int groupElement) {
        return getTagMultiplicity(groupElement) != Multiplicity.SINGLE;
    }

    public static boolean isSequence(int groupElement) {
        return getTagMultiplicity(groupElement) == Multiplicity.SEQUENCE;
    }

    /**
     * The private constructor limits instances to the three constants, which is why == comparison
     * works.
     */
    public static class Multiplicity {

        public static Multiplicity SINGLE = new Multiplicity("Single-valued");
        public static Multiplicity MULTI = new Multiplicity("Multi-valued");
        public static Multiplicity SEQUENCE = new Multiplicity("Sequence");
        private String mName;

        private Multiplicity(String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }

    }
}
