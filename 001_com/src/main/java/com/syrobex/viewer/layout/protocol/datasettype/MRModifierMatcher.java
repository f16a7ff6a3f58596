/*
 * Decides which MR view modifiers describe a series, using its normalized series description, the
 * numeric elements read as TE, TI, TR and flip angle, and its Image Type values. matchesModifier
 * is the entry point. Options are tested on their own, while sequences compete, so only the first
 * passing entry of MRViewModifier.sequences() is reported. A static multimap, filled once in the
 * static block, links modifier sets that may stand in for each other when a whole collection is
 * matched, and getCompatibleModifiers reads it.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeMatchers.alternatives;
import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeMatchers.containsPattern;
import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeMatchers.containsWordPattern;
import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeMatchers.exactWordPattern;
import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeMatchers.joinPattern;
import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeMatchers.normalizeDescription;
import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeMatchers.wrapWithOptionalSpace;

import Viewer.Util.Log;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.lib.dicomtools.DicomValueAccessor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MRModifierMatcher {

    /**
     * Tolerance for approximate numeric comparisons.
     */
    private static final double tolerance = 0.001;

    private static final String t1Pattern = containsWordPattern(alternatives("T1"));
    private static final String t2Pattern = containsWordPattern(alternatives("T2"));
    /**
     * Gradient-echo words: one of these counts toward T1_GRE and one from the next list toward
     * T2_GRE, both still gated by flip angle and TI.
     */
    private static final String t1GrePattern = exactWordPattern(alternatives("FLASH", "SPGR", "FSPGR", "MPSPGR",
            "FMPSPGR"));
    private static final String t2GrePattern = exactWordPattern(alternatives("GRE", "FFE", "FISP", "MPGR", "GRASS",
            "FMPGR", "MEDIC", "MERGE"));
    private static final String stirPattern = exactWordPattern(alternatives("STIR"));
    private static final String flairPattern = exactWordPattern(alternatives("FLAIR"));
    private static final String pdPattern = exactWordPattern(alternatives("PD", "PDW"));
    /**
     * An EXP or EDIFF marker turns an ADC description into EXP_ADC, because the ADC case rejects
     * anything expAdcPattern matches.
     */
    private static final String adcPattern = containsPattern(alternatives("ADC", "DDIFF", "APP"));
    private static final String expAdcPattern = containsPattern(alternatives("EXP", "EDIFF"));
    /**
     * Raw regex over the whole description: DW not preceded by P, or DIFF not preceded by D or E.
     * "T2 DWI" matches through the space before DW, while "PDW", "EDIFF" and "DDIFF" alone do not.
     */
    private static final String dwiPattern = "((.*[^P])?DW|(.*[^DE])?DIFF).*";
    private static final String threedPattern = containsPattern(alternatives(joinPattern("3", "D")));

    /**
     * A short prefix is matched as an exact word and the longer terms anywhere; the negated
     * patterns reject descriptions where NO or WO stands before either.
     */
    private static final String fatSatPrefix = alternatives(joinPattern("F", "S"));
    private static final String fatSatWords = alternatives(joinPattern("FAT", "SAT"),
            joinPattern("CHEM", "SAT"), "FSAT",
            "SPIR", "SPAIR",
            joinPattern("WATER", "SEL"));
    private static final String fatSatPrefixPattern = exactWordPattern(fatSatPrefix);
    private static final String fatSatWordsPattern = containsPattern(fatSatWords);

    private static final String negatedFatSatPrefixPattern = exactWordPattern(wrapWithOptionalSpace("(NO|WO)")
            + "(" + fatSatPrefix + ")");
    private static final String negatedFatSatWordsPattern = containsPattern(wrapWithOptionalSpace("(NO|WO)")
            + "(" + fatSatWords + ")");

    /**
     * Image Type value that marks a fat-saturated series.
     */
    private static final String fatSatAbbreviation = "FS";

    /**
     * Keys and values are ImmutableSets of modifiers, and lookups go by set equality, so a
     * caller's collection must equal a registered set to find anything.
     */
    private final static Multimap compatibleModifiers = HashMultimap.create();

    static {
        // Makes a T2 or PD fat-sat set and the STIR set interchangeable when collections are
        // matched.
        registerPair(ImmutableSet.of(MRViewModifier.T2, MRViewModifier.FAT_SAT), ImmutableSet.of(MRViewModifier.STIR));
        registerPair(ImmutableSet.of(MRViewModifier.PD, MRViewModifier.FAT_SAT), ImmutableSet.of(MRViewModifier.STIR));
    }

    private static void registerPair(ImmutableSet options, ImmutableSet sequences) {
        addOneWay(options, sequences);
        addOneWay(sequences, options);
    }

    /**
     * Maps source to target, and also maps every set that source already reaches to target. After
     * both registrations, {T2, FAT_SAT} therefore also reaches {PD, FAT_SAT} through their shared
     * STIR partner.
     */
    private static void addOneWay(ImmutableSet source, ImmutableSet target) {
        Collection existingDestinations = compatibleModifiers.get(source);
        compatibleModifiers.put(source, target);
        for (Iterator it = existingDestinations.iterator(); it.hasNext();) {
            Collection destination = (Collection) it.next();
            compatibleModifiers.put(destination, target);
        }
    }

    /**
     * Returns a copy of the sets linked to these modifiers; an unregistered collection yields an
     * empty set.
     */
    public static ImmutableSet getCompatibleModifiers(Collection modifiers) {
        Collection compatibilities = compatibleModifiers.get(modifiers);
        return ImmutableSet.copyOf(compatibilities);
    }

    /**
     * An option returns its own test. A sequence walks sequences() in order and stops at the first
     * one whose test passes, answering whether that is the requested modifier, so a later sequence
     * that would also pass is never reported.
     */
    public static boolean matchesModifier(MRViewModifier modifier, DicomValueAccessor header) {
        if (modifier.isOption()) {
            return matchesOption(modifier, header);
        }
        for (Iterator it = MRViewModifier.sequences().iterator(); it.hasNext();) {
            MRViewModifier sequence = (MRViewModifier) it.next();
            if (matchesOption(sequence, header)) {
                return sequence == modifier;
            }
        }
        return false;
    }

    /**
     * Reads every header value before the switch. Missing numeric elements make every comparison
     * false, so a negated check like not ti.isGreaterThan(0) passes when TI is absent, while
     * flipAngle.isLessThan(90) fails.
     */
    private static boolean matchesOption(MRViewModifier modifier, DicomValueAccessor header) {
        String description = getSeriesDescription(header);
        OptionalDoubleValue te = getNumericElement(header, 0xD6);
        OptionalDoubleValue ti = getNumericElement(header, 0xD7);
        OptionalDoubleValue tr = getNumericElement(header, 0xD5);
        OptionalDoubleValue flipAngle = getNumericElement(header, 0x14C);
        List imageType = getImageTypes(header);
        switch (modifier) {
            case T1:
                return matchesT1(description, flipAngle, te, ti, tr);
            // Needs a T1 or T1 gradient-echo word, no T2 word, a flip angle below 90 and no
            // positive TI; for example, "FLASH" with flip angle 15 and no TI matches.
            case T1_GRE:
                return (description.matches(t1Pattern) || description.matches(t1GrePattern))
                        && !description.matches(t2Pattern) && flipAngle.isLessThan(90)
                        && !ti.isGreaterThan(0);
            case T2:
                return matchesT2(description, flipAngle, te, ti, tr);
            case T2_GRE:
                return (description.matches(t2Pattern) || description.matches(t2GrePattern))
                        && !description.matches(t1Pattern) && flipAngle.isLessThan(90)
                        && !ti.isGreaterThan(0);
            case PD:
                return matchesPd(description, te, tr);
            // TI strictly between 0 and 250 means STIR and TI of 250 or more means FLAIR, so TI
            // 150 gives STIR, 2500 gives FLAIR and 0 gives neither.
            case STIR:
                return description.matches(stirPattern) || (ti.isGreaterThan(0) && ti.isLessThan(250));
            case FLAIR:
                return description.matches(flairPattern) || ti.isAtLeast(250);
            case DWI:
                return description.matches(dwiPattern);
            case ADC:
                return description.matches(adcPattern) && !description.matches(expAdcPattern);
            case EXP_ADC:
                return description.matches(expAdcPattern);
            case THREED:
                return description.matches(threedPattern);
            case FAT_SAT:
                // The FS Image Type route ignores the description entirely.
                return imageType.contains(fatSatAbbreviation)
                        || ((description.matches(fatSatPrefixPattern) || description.matches(fatSatWordsPattern))
                                && !description.matches(negatedFatSatPrefixPattern)
                                && !description.matches(negatedFatSatWordsPattern));
            default:
                throw new UnsupportedOperationException("Unknown MRViewModifier: " + modifier);
        }
    }

    private static String getSeriesDescription(DicomValueAccessor header) {
        // A missing description becomes the empty default before normalizing.
        return normalizeDescription(header.getElementValueString(0x61, ""));
    }

    /**
     * Returns true if the flip angle is at least 90 and TI is not positive, and
     * either TR < 1000 and TE < 30, or 'T1' is in the description.
     */
    private static boolean matchesT1(String seriesDescription, OptionalDoubleValue flipAngle, OptionalDoubleValue te,
            OptionalDoubleValue ti, OptionalDoubleValue tr) {
        // A missing flip angle fails here too, since isAtLeast is false for absent values.
        if (!flipAngle.isAtLeast(90) || ti.isGreaterThan(0)) {
            return false;
        }
        // Timing wins over the description, so TR 500 and TE 15 match even when the description
        // says T2. The log line records which rule fired.
        if (tr.isLessThan(1000) && te.isLessThan(30)) {
            Log.debug(">> Matching T1 based on TR (" + tr + ") and TE (" + te + "). Series "
                    + "description was [" + seriesDescription + "].");
            return true;
        }
        if (seriesDescription.matches(t1Pattern)) {
            Log.debug(">> Matching T1 based on series description (" + seriesDescription + "). TR (" + tr
                    + ") and TE (" + te + "). ");
            return true;
        }
        return false;
    }

    /**
     * Returns true if the flip angle is at least 90 and TI is not positive, and
     * either TR >= 1000 and TE >= 50, or 'T2' is in the description.
     */
    private static boolean matchesT2(String seriesDescription, OptionalDoubleValue flipAngle, OptionalDoubleValue te,
            OptionalDoubleValue ti, OptionalDoubleValue tr) {
        if (!flipAngle.isAtLeast(90) || ti.isGreaterThan(0)) {
            return false;
        }
        // For example, TR 3000 and TE 100 match. TR 3000 with TE 30 falls through to the
        // description check, and that timing satisfies matchesPd instead.
        if (tr.isAtLeast(1000) && te.isAtLeast(50)) {
            Log.debug(">> Matching T2 based on TR (" + tr + ") and TE (" + te + "). Series "
                    + "description was [" + seriesDescription + "].");
            return true;
        }
        if (seriesDescription.matches(t2Pattern)) {
            Log.debug(">> Matching T2 based on series description (" + seriesDescription + "). TR (" + tr
                    + ") and TE (" + te + "). ");
            return true;
        }
        return false;
    }

    /**
     * Returns true if TR >= 1000 and TE < 50, or the description is
     * characteristic of a PD series.
     */
    private static boolean matchesPd(String seriesDescription, OptionalDoubleValue te, OptionalDoubleValue tr) {
        // There is no flip-angle or TI gate here, so TR 2000 and TE 20 match on timing alone.
        if (tr.isAtLeast(1000) && te.isLessThan(50)) {
            Log.debug(">> Matching PD based on TR (" + tr + ") and TE (" + te + "). Series "
                    + "description was [" + seriesDescription + "].");
            return true;
        } else if (seriesDescription.matches(pdPattern)) {
            Log.debug(">> Matching PD based on series description (" + seriesDescription + "). "
                    + "TR (" + tr + ") and TE (" + te + "). ");
            return true;
        }
        return false;
    }

    /**
     * An absent element gives an empty list, and entries are trimmed so the FS comparison sees
     * unpadded values.
     */
    private static List getImageTypes(DicomValueAccessor header) {
        Object[] imageType = (Object[]) header.getElementValue(0xB9);
        List result = Lists.newArrayList();
        if (imageType != null) {
            for (int i = 0; i < imageType.length; i++) {
                result.add(((String) imageType[i]).trim());
            }
        }
        return result;
    }

    private static OptionalDoubleValue getNumericElement(DicomValueAccessor header, int element) {
        return new OptionalDoubleValue(header, element);
    }

}
