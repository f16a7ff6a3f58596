/*
 * Static predicates that decide whether a dataset, given as a DatasetInspector or a DICOM value
 * accessor, fits one criterion of a dataset type: logical modality, view orientation, contrast
 * presence, window level or scout status. Contrast and scout checks work on upper-cased
 * description text. replaceAndTrim collapses separators in that text to single spaces, and
 * whole-string regexes built by the small pattern helpers then test it. Modality, contrast, window
 * level and scout read the middle image's accessor, while orientation is checked on every trimmed
 * image. The class holds only constant patterns and sets, so the calls need no order.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.CollectionUtilities;

import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.imaging.transform.ViewOrientationInspector;
import com.syrobex.lib.rendering.util.WindowLevelUtils;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

import java.util.List;
import java.util.Set;

public class DatasetTypeMatchers {

    /**
     * Alternatives for runs of separator characters such as whitespace, underscore, colon, hyphen,
     * brackets, caret, dot, backslash, asterisk, parentheses and angle brackets. replaceAndTrim
     * turns each run into one space. Slash is not in this set, so forms like W/O survive.
     */
    private static final String SEPARATOR_PATTERN =
            "(\\s+|_+|:+|\\-+|\\t+|\\]+|\\[+|\\^+|\\.+|\\\\+|\\*+|\\(+|\\)+|>+|<+)";

    /**
     * The same set with runs of slashes added as one more alternative, so W/O becomes W O.
     */
    private static final String SEPARATOR_PATTERN_WITH_SLASH =
            "(\\s+|_+|:+|\\-+|\\t+|\\]+|\\[+|\\^+|\\.+|\\\\+|\\*+|\\(+|\\)+|>+|<+)" + "|\\/+";

    static final String SPACE = " ";

    /**
     * Wrapped around every alternative so that words match with or without surrounding whitespace.
     */
    static final String OPTIONAL_SPACE = "(\\s*)";

    /**
     * Reads element 81 from the middle image with a null default, maps it to a DICOM modality and
     * then to a logical modality through the registry, and compares the result by identity.
     */
    public static boolean isModality(final LogicalModality modality, final DatasetInspector di) {
        return modality == LogicalModalityRegistry
            .forDicomModality(Modality.getInstance(di.getMiddleValueAccessor()
                .getElementValueString(81, null)));
    }

    /**
     * True only if the orientation looked up from each trimmed image's own accessor equals the
     * requested one. A dataset with no trimmed images returns true.
     */
    public static boolean isOrientation(final ViewOrientation orientation, final DatasetInspector di) {
        assert orientation != null;
        for (ImageId imageId : (List<ImageId>) di.getTrimmedImageIds()) {
            ImageDicomValueAccessor accessor = di.getHeader().getValueAccessor(imageId);
            if (orientation != ViewOrientationInspector.lookup(accessor)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Contrast administration values that count as no contrast, compared after trim and
     * upper-casing.
     */
    private static Set<String> NEGATIVE_VALUES = CollectionUtilities.finalSet("NONE", "NO", "OFF");
    /**
     * W as a standalone word. It is tested on slash-free text, so W/ CONTRAST becomes W CONTRAST
     * and matches.
     */
    private static final String CONTRAST_WORD_PATTERN = exactWordPattern("W");
    /**
     * W/O or W/OUT as a whole word, tested on text that still has its slashes.
     */
    private static final String WITHOUT_CONTRAST_PATTERN = exactWordPattern(alternatives("W\\/O", "W\\/OUT"));
    /**
     * Matches these terms anywhere, with no word boundary. WITHOUT also contains WITH, which is
     * why containsContrastText tests the without patterns first.
     */
    private static final String WITH_CONTRAST_PATTERN = containsPattern(
            alternatives("WITH", "POST", "\\+C", "C\\+", "OMNIPAQUE"));
    private static final String WITHOUT_WORD_PATTERN = containsPattern(alternatives("WITHOUT"));

    /**
     * When element 179 has text, any value other than NONE, NO or OFF counts as contrast. When it
     * is empty, the description texts in elements 97 and then 459 decide. E.g. 179 = ' off '
     * becomes OFF, so WITH_CONTRAST fails and WITHOUT_CONTRAST passes.
     */
    public static boolean matchesContrastPresence(final ContrastPresence contrastPresence,
            final DicomValueAccessor accessor) {
        Preconditions.checkArgument(contrastPresence != null);
        String contrastAdministrationString = accessor
            .getElementValueString(179, "")
            .trim().toUpperCase();
        boolean positive;
        if (!contrastAdministrationString.isEmpty()) {
            positive = !NEGATIVE_VALUES.contains(contrastAdministrationString);
        } else {
            positive = containsContrastText(accessor, 97)
                    || containsContrastText(accessor, 459);
        }
        switch (contrastPresence) {
            case WITH_CONTRAST:
                return positive;
            case WITHOUT_CONTRAST:
            // Any value other than WITH_CONTRAST is treated as without.
            default:
                return !positive;
        }
    }

    /**
     * Normalizes the element text twice, once keeping slashes and once turning them into spaces.
     * Without-wording beats with-wording, and text with neither returns false. E.g. 'CT HEAD W/O'
     * matches the W/O pattern and gives false, while 'CT HEAD W/ CONTRAST' becomes 'CT HEAD W
     * CONTRAST' and gives true.
     */
    public static boolean containsContrastText(final DicomValueAccessor accessor, final int element) {
        String trimmedDescription = replaceAndTrim(accessor.getElementValueString(element, ""), SEPARATOR_PATTERN);
        String trimmedDescriptionNoSlash =
                replaceAndTrim(trimmedDescription, SEPARATOR_PATTERN_WITH_SLASH);

        // If WO is found, it will be without contrast.
        if (trimmedDescription.matches(WITHOUT_CONTRAST_PATTERN)
            || trimmedDescriptionNoSlash.matches(WITHOUT_WORD_PATTERN)) {
            return false;
        }

        // If w/ is found, it will be with contrast.
        if (trimmedDescriptionNoSlash.matches(CONTRAST_WORD_PATTERN)
            || trimmedDescriptionNoSlash.matches(WITH_CONTRAST_PATTERN)) {
            return true;
        }

        return false;
    }

    /**
     * Reads the window center and width from the middle image. A missing window level returns
     * false, as does any type other than LUNG, SOFT_TISSUE or BONE. The bands overlap: center 100
     * with width 1000 is both soft tissue and bone.
     */
    public static boolean matchesWindowLevel(final ViewWindowLevel windowType, final DatasetInspector di) {
        WindowLevel actual = WindowLevelUtils.getDicomElementWindowLevel(di.getMiddleValueAccessor());
        if (actual == null) {
            return false;
        }
        double center = actual.getCentre();
        double width = actual.getWidth();
        if (windowType.equals(ViewWindowLevel.LUNG)) {
            return isLungWindow(center, width);
        } else if (windowType.equals(ViewWindowLevel.SOFT_TISSUE)) {
            return isSoftTissueWindow(center, width);
        } else if (windowType.equals(ViewWindowLevel.BONE)) {
            return isBoneWindow(center, width);
        }
        return false;
    }

    /**
     * Lung is a center at or below -300, or a center at or below 0 with width at least 1000. E.g.
     * center -200 with width 1500 is lung, but with width 400 it is not.
     */
    private static boolean isLungWindow(final double center, final double width) {
        if (center <= -300) {
            return true;
        }
        if (center <= 0 && width >= 1000) {
            return true;
        }
        return false;
    }

    /**
     * Soft tissue is a center from 0 to 100 at any width, or, with width at most 1000, a center
     * from -300 to 0 or from 100 to 200. E.g. center 150 matches with width 400 but not with width
     * 1500.
     */
    private static boolean isSoftTissueWindow(final double center, final double width) {
        if (center >= 0 && center <= 100) {
            return true;
        }
        if (width <= 1000) {
            if (center >= -300 && center <= 0) {
                return true;
            }
            if (center >= 100 && center <= 200) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bone is a center of 200 or more, or a center of 100 or more with width at least 1000. E.g.
     * center 150 with width 2000 matches.
     */
    private static boolean isBoneWindow(final double center, final double width) {
        if (center >= 200) {
            return true;
        }
        if (center >= 100 && width >= 1000) {
            return true;
        }
        return false;
    }

    private static final Set<String> PACS_GEAR_VALUES = CollectionUtilities.finalSet("PACSGEAR");
    /**
     * Each term must start at a word boundary but may run on, so LOC also matches longer words
     * that begin with it.
     */
    private static final String SCOUT_PATTERN = ".*\\b(SCOUT|LOC|TOPOGRAM|SCAN|REQ|3-PL).*";
    /**
     * W/O, then any one character (the dot is a regex wildcard), then LOC.
     */
    private static final String WITHOUT_LOC_PATTERN = ".*\\b(W/O.LOC).*";

    /**
     * When the PACSGEAR shortcut does not apply, the description in element 97 decides. A W/O LOC
     * match rules the dataset out; otherwise any scout term marks it as a scout. E.g. 'CHEST W/O
     * LOC' gives false and 'SCOUT AP' gives true.
     */
    public static boolean isScout(final DatasetInspector di) {
        // check the scan options tag first; PACSGEAR takes precedence.
        String scanOptions = di.getMiddleValueAccessor()
            .getElementValueString(84, "").trim().toUpperCase();
        // True when the series modality wants single-image datasets under a policy built with all
        // four flags false. Such series skip the PACSGEAR match on element 84.
        boolean hack = Modality
            .wantsSingleImageDatasets(Modality.getInstance(di.getHeader().getSeriesModality()),
                    SeriesSplittingPolicies.newSeriesSplittingPolicy(false, false, false, false));
        if (PACS_GEAR_VALUES.contains(scanOptions) && !hack) {
            return true;
        }
        // check the description tag.
        String description = di.getMiddleValueAccessor()
            .getElementValueString(97, "").trim().toUpperCase();
        // w/o loc is not a scout.
        if (description.matches(WITHOUT_LOC_PATTERN)) {
            return false;
        }
        return description.matches(SCOUT_PATTERN);
    }

    /**
     * E.g. patterns A and B give A(\s*)B.
     */
    static String joinPattern(final String pattern, final String secondPattern) {
        return pattern + OPTIONAL_SPACE + secondPattern;
    }

    static String wrapWithOptionalSpace(final String secondPattern) {
        return OPTIONAL_SPACE + secondPattern + OPTIONAL_SPACE;
    }

    /**
     * Wraps each pattern in optional whitespace and joins them with |. E.g. WITH and POST give
     * (\s*)WITH(\s*)|(\s*)POST(\s*). With no arguments the result is an empty string. There is no
     * outer group, so callers must wrap the result.
     */
    static String alternatives(final String... patternStrings) {
        String alternatives = "";
        for (String patternString : patternStrings) {
            if (alternatives.isEmpty()) {
                alternatives = wrapWithOptionalSpace(patternString);
            } else {
                alternatives += "|" + wrapWithOptionalSpace(patternString);
            }
        }
        return alternatives;
    }

    /**
     * Requires a word start but no word end, unlike exactWordPattern.
     */
    static String containsWordPattern(final String word) {
        return ".*\\b(" + word + ").*";
    }

    static String exactWordPattern(final String word) {
        return ".*\\b(" + word + ")\\b.*";
    }

    /**
     * The leading and trailing .* are needed because String.matches must match the whole string.
     */
    static String containsPattern(final String patternString) {
        return ".*(" + patternString + ").*";
    }

    /**
     * Normalization in which slashes also count as separators.
     */
    public static String normalizeDescription(final String description) {
        return replaceAndTrim(description, SEPARATOR_PATTERN_WITH_SLASH);
    }

    /**
     * Upper-cases, turns each separator run into a space, collapses whitespace runs and trims.
     * E.g. 'ct_head--w/o' with the plain pattern gives 'CT HEAD W/O'. A null description throws.
     */
    public static String replaceAndTrim(final String description, final String separatorPattern) {
        return description.toUpperCase().replaceAll(separatorPattern, SPACE).replaceAll("(\\s+)", SPACE).trim();
    }

}
