/*
 * Holds the grouped vocabulary of mammography view codes and renders a view as a display string.
 * The codes are split into main views, modifier words, prefixes and suffixes, and a static
 * assertion checks that these four groups together account for exactly the full code list.
 * getUiString uses the groups to decide where each modifier's label goes relative to the main
 * label. The two comparison helpers match views while ignoring either laterality or modifiers.
 */
package com.syrobex.datamodels.dicom.mammography;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.ImageLaterality;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MammographyViewUtils
{
    public static final List<MammographyViewCode> MAMMOGRAPHY_VIEW_CODES = CollectionUtilities.finalList(
            MammographyViewCode.BLANK,
            MammographyViewCode.ML,
            MammographyViewCode.MLO,
            MammographyViewCode.LM,
            MammographyViewCode.LMO,
            MammographyViewCode.CC,
            MammographyViewCode.FB,
            MammographyViewCode.SIO,
            MammographyViewCode.XCC,
            MammographyViewCode.XCCL,
            MammographyViewCode.XCCM,
            MammographyViewCode.CV,
            MammographyViewCode.AT,
            MammographyViewCode.RL,
            MammographyViewCode.RM,
            MammographyViewCode.RI,
            MammographyViewCode.RS,
            MammographyViewCode.ID,
            MammographyViewCode.M,
            MammographyViewCode.S,
            MammographyViewCode.TAN,
            MammographyViewCode.BTO);

    /*
     * Ordered for parsing purposes so that longer codes are tested before possible subcodes.
     * For example, XCCM and XCC.
     */
    static final List<MammographyViewCode> MAMMOGRAPHY_VIEW_CODES_FOR_PARSING = CollectionUtilities.finalList(
            MammographyViewCode.XCCM,
            MammographyViewCode.XCCL,
            MammographyViewCode.XCC,
            MammographyViewCode.TAN,
            MammographyViewCode.SIO,
            MammographyViewCode.MLO,
            MammographyViewCode.LMO,
            MammographyViewCode.RS,
            MammographyViewCode.RM,
            MammographyViewCode.RL,
            MammographyViewCode.RI,
            MammographyViewCode.ML,
            MammographyViewCode.LM,
            MammographyViewCode.ID,
            MammographyViewCode.FB,
            MammographyViewCode.CV,
            MammographyViewCode.CC,
            MammographyViewCode.AT,
            MammographyViewCode.M,
            MammographyViewCode.S);

    /**
     * These are the main views: the parser keeps only the first one it finds and demotes any
     * extras to modifiers.
     */
    public static final List<MammographyViewCode> MAMMOGRAPHY_VIEWS = CollectionUtilities.finalList(
            MammographyViewCode.BLANK,
            MammographyViewCode.CC,
            MammographyViewCode.FB,
            MammographyViewCode.LMO,
            MammographyViewCode.LM,
            MammographyViewCode.MLO,
            MammographyViewCode.ML,
            MammographyViewCode.SIO,
            MammographyViewCode.XCCL,
            MammographyViewCode.XCCM,
            MammographyViewCode.XCC);

    public static final List<MammographyViewCode> MAMMOGRAPHY_MODIFIERS = CollectionUtilities.finalList(
            MammographyViewCode.M,
            MammographyViewCode.S,
            MammographyViewCode.AT,
            MammographyViewCode.CV,
            MammographyViewCode.TAN,
            MammographyViewCode.ID,
            MammographyViewCode.RL,
            MammographyViewCode.RM,
            MammographyViewCode.RI,
            MammographyViewCode.RS,
            MammographyViewCode.BTO);

    /**
     * These codes replace the main view in the display string rather than attaching to it.
     */
    private static final List<MammographyViewCode> MODIFIER_WORDS = CollectionUtilities.finalList(
            MammographyViewCode.AT,
            MammographyViewCode.CV,
            MammographyViewCode.TAN);

    private static final List<MammographyViewCode> PREFIXES = CollectionUtilities.finalList(
            MammographyViewCode.M,
            MammographyViewCode.S);

    private static final List<MammographyViewCode> SUFFIXES = CollectionUtilities.finalList(
            MammographyViewCode.ID,
            MammographyViewCode.RL,
            MammographyViewCode.RM,
            MammographyViewCode.RI,
            MammographyViewCode.RS,
            MammographyViewCode.BTO);

    static {
        assert MAMMOGRAPHY_VIEW_CODES.containsAll(MAMMOGRAPHY_VIEWS);
        assert MAMMOGRAPHY_VIEW_CODES.containsAll(MODIFIER_WORDS);
        assert MAMMOGRAPHY_VIEW_CODES.containsAll(PREFIXES);
        assert MAMMOGRAPHY_VIEW_CODES.containsAll(SUFFIXES);
        // With the current lists the count is 22 = 11 + 3 + 2 + 6. When assertions are enabled,
        // adding a code to two groups, to a group but not the full list, or to the full list but
        // no group, makes one of these checks fail.
        assert MAMMOGRAPHY_VIEW_CODES.size() == (MAMMOGRAPHY_VIEWS.size() + MODIFIER_WORDS.size() + PREFIXES.size() + SUFFIXES.size());
    }

    public static String getLabel(MammographyViewCode value)
    {
        // Every code other than UNKNOWN is labelled by its constant name, which is also the text
        // the parser matches against.
        if (value == MammographyViewCode.UNKNOWN)
            return "?";
        return value.name();
    }

    public static String getUiString(MammographyView view)
    {
        return getUiString(view.getLaterality(), view.getView(), view.getModifiers());
    }

    public static boolean equalsIgnoreLaterality(MammographyView first, MammographyView other)
    {
        // Views are compared by identity, which works for enum constants. Modifier sets use Set
        // equality, so their order never matters.
        return first.getView() == other.getView() && first.getModifiers().equals(other.getModifiers());
    }

    public static boolean equalsIgnoreModifiers(MammographyView first, MammographyView other)
    {
        return first.getView() == other.getView() && first.getLaterality() == other.getLaterality();
    }

    public static String getUiString(ImageLaterality laterality, MammographyViewCode viewCode, Collection<MammographyViewCode> modifiers)
    {
        // Builds the text as an optional laterality followed by a space, then prefixes, the main
        // label and suffixes with no separators. For example, view MLO with modifiers AT, M and RL
        // makes AT the main code, giving the laterality, a space, then MATRL; the MLO label is not
        // shown.
        MammographyViewCode mainCode = viewCode;
        List<MammographyViewCode> prefixes = CollectionUtilities.intersection(PREFIXES, modifiers);
        List<MammographyViewCode> suffixes = CollectionUtilities.intersection(SUFFIXES, modifiers);
        List<MammographyViewCode> modifierWords = CollectionUtilities.intersection(MODIFIER_WORDS, modifiers);

        if (!modifierWords.isEmpty()) {
            mainCode = modifierWords.get(0);
            // Only the first modifier word becomes the main label. The remaining ones are inserted
            // in front of the existing suffixes.
            if (modifierWords.size() > 1) {
                suffixes.addAll(0, modifierWords.subList(1, modifierWords.size()));
            }
        }

        if (mainCode == MammographyViewCode.BLANK) {
            return " ";
        }
        if (mainCode == MammographyViewCode.UNKNOWN) {
            return "?";
        }

        StringBuilder builder = new StringBuilder();
        // Laterality is omitted for a null value, and for Both when the main code is CV.
        if (laterality != null && (laterality != ImageLaterality.Both || mainCode != MammographyViewCode.CV)) {
            builder.append(laterality.getDicomValue()).append(" ");
        }
        for (MammographyViewCode prefix : prefixes)
            builder.append(getLabel(prefix));

        builder.append(getLabel(mainCode));
        for (MammographyViewCode suffix : suffixes)
            builder.append(getLabel(suffix));

        String result = builder.toString();
        // Falls back to a single space, the same result as the BLANK case, so a blank string is
        // never returned.
        return StringUtils.isBlank(result) ? " " : result;
    }
}
