package com.syrobex.datamodels.dicom.mammography;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class parses a mammography view from a String using the views and modifiers in
 * {@link MammographyViewCode}.
 * 
 * <p>For the parsing to work, there are a few invariants that must be upheld:
 * <li> 1. The set of mammography views and the set of modifiers words are disjoint.
 * <li> 2. Each view is always made from the concatenation of prefix, word and suffix.
 * 
 */
public class MammographyViewParser
{
    private final String mViewString;
    private final int mLength;

    public static MammographyView parse(String value)
    {
        return new MammographyViewParser(value).parse();
    }

    /**
     * Position just beyond the portion of the string that has already been parsed.
     */
    private int mNext = 0;

    private MammographyViewParser(String value)
    {
        // After cleanup, "LT - MLO" becomes "LMLO": hyphens and all whitespace are removed, and
        // only the first whole-word RT or LT is shortened.
        mViewString = cleanup(value);
        mLength = mViewString.length();
    }

    private String cleanup(String value)
    {
        if (StringCheck.isStringBlank(value))
            return "";

        return value.trim()
                .toUpperCase()
                .replaceAll("-", "")
                .replaceFirst("\\bRT\\b", "R")
                .replaceFirst("\\bLT\\b", "L")
                .replaceAll("\\s", "");
    }

    private MammographyView parse()
    {
        ImageLaterality laterality = null;
        if (mLength > 0) {
            // A leading laterality letter is consumed tentatively; if no view follows, the whole
            // string is reparsed from position 0.
            laterality = ImageLaterality.lookup(mViewString.substring(0, 1));
        }
        if (laterality != null) {
            parsed(1);
        }
        else {
            laterality = ImageLaterality.Unpaired;
        }

        Collection<MammographyViewCode> codes = parseCodes();

        List<MammographyViewCode> views = CollectionUtilities.intersection(MammographyViewUtils.MAMMOGRAPHY_VIEWS, codes);
        // Reparsing keeps the first letter as part of a code; for example "MLO" without laterality
        // would otherwise lose its M as laterality. CV needs no view, so it is exempt.
        if (views.isEmpty() && !codes.contains(MammographyViewCode.CV)) {
            resetParsed();
            codes = parseCodes();
            views = CollectionUtilities.intersection(MammographyViewUtils.MAMMOGRAPHY_VIEWS, codes);
            // A reparse drops the laterality, since the first letter then belongs to a code.
            laterality = ImageLaterality.Unpaired;
        }

        List<MammographyViewCode> modifiers = CollectionUtilities.intersection(MammographyViewUtils.MAMMOGRAPHY_MODIFIERS, codes);

        if (views.isEmpty()) {
            // Use default view based on modifiers.
            if (modifiers.contains(MammographyViewCode.AT)) {
                views.add(MammographyViewCode.MLO);
            }
            else if (modifiers.contains(MammographyViewCode.CV)) {
                views.add(MammographyViewCode.CC);
            }
            else {
                views.add(MammographyViewCode.UNKNOWN);
            }
        }
        else if (views.size() > 1) {
            // Demote extra view codes to modifiers.
            DebugManager.getDefault().printDebug("MammographyViewParser: Found too many view codes, demoting extra ones to modifiers: " + views);
            // Views follow MAMMOGRAPHY_VIEWS order, not string order, because codes is a set, so
            // the kept view is the first in that list.
            modifiers.addAll(views.subList(1, views.size()));
            views = views.subList(0, 1);
        }

        return MammographyView.create(laterality, views.get(0), new HashSet<>(modifiers));
    }

    private Collection<MammographyViewCode> parseCodes()
    {
        Set<MammographyViewCode> codes = new HashSet<>();

        MammographyViewCode code = null;
        // Parsing stops at the first position where no label matches, so unrecognised text ends
        // parsing and the rest is ignored.
        while ((code = parseOneCode()) != null)
            codes.add(code);

        return codes;
    }

    private MammographyViewCode parseOneCode()
    {
        // Order matters: longer labels must come before their prefixes, or "XCCM" would parse as
        // XCC and then M.
        for (MammographyViewCode code : MammographyViewUtils.MAMMOGRAPHY_VIEW_CODES_FOR_PARSING) {
            if (unparsed() == null) {
                return null;
            }

            String label = MammographyViewUtils.getLabel(code);
            if (!unparsed().startsWith(label)) {
                continue;
            }

            parsed(label.length());
            return code;
        }
        return null;
    }

    private String unparsed()
    {
        return mNext < mLength ? mViewString.substring(mNext) : null;
    }

    private void parsed(int count)
    {
        mNext += count;
    }

    private void resetParsed()
    {
        mNext = 0;
    }
}
