/*
 * Works on quick texts only through the QuickText interface and identifies each by a unique id:
 * its namespace name, a dot and its own id. The lookups, the set and equality tests and the
 * default shortcut map all rest on that id. generateDefaultShortCuts orders texts by unique id,
 * asks generateDefaultShortCut for a lowercase name prefix not yet taken, and records the result
 * per id. getQuickTextShortCut reads that map by id, while getShortcutForQuickText searches a map
 * keyed the other way, from shortcut to text. Collections and maps are raw, so elements must be
 * QuickText instances or the casts fail.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuickTextUtilities {
    private static final String FIELD_ATTRIBUTE = "mm:field";

    public static boolean hasFields(QuickText quickText) {
        // A plain substring check for mm:field with no XML parsing, so the attribute name
        // appearing anywhere in the content counts.
        String content = quickText.getContent();
        if (content == null) {
            return false;
        }
        return content.contains(FIELD_ATTRIBUTE);
    }

    public static Function getNameFunction() {
        return new Function<QuickText, String>() {

            @Override
            public String apply(QuickText quickTextToExtractId) {
                return quickTextToExtractId.getName();
            }
        };
    }

    public static String getQuickTextUniqueId(QuickText quickText) {
        // For a MultiModalQuickText with no object id this gives mmodal.null, since null
        // concatenates as the text null.
        return quickText.getNameSpace().getNameSpaceName()
                + "." + quickText.getId();
    }

    public static Function getIdFunction() {
        return new Function<QuickText, String>() {

            @Override
            public String apply(QuickText quickTextToExtractId) {
                return quickTextToExtractId.getId();
            }
        };
    }

    public static Map generateDefaultShortCuts(Collection quickTexts) {
        List previousShortCuts = Lists.newLinkedList();
        Map quickTextIdToShortcut = Maps.newHashMap();
        // The texts are ordered by createComparator, so those with earlier unique ids claim
        // shorter prefixes first.
        List<QuickText> quickTextToAddShortcut =
                (List<QuickText>) CollectionUtilities.sort(quickTexts, createComparator());

        for (QuickText quickText : quickTextToAddShortcut) {
            String shortcut = generateDefaultShortCut(quickText, previousShortCuts);
            // A failed generation adds null here, which blocks no prefix for later texts.
            previousShortCuts.add(shortcut);
            String quickTextId = QuickTextUtilities.getQuickTextUniqueId(quickText);
            // When two texts share a unique id, the first keeps its shortcut, though the later one
            // has still used up its prefix in previousShortCuts. A failed generation stores null
            // as the value.
            if (!quickTextIdToShortcut.containsKey(quickTextId)) {
                quickTextIdToShortcut.put(quickTextId, shortcut);
            }
        }
        return quickTextIdToShortcut;
    }

    public static Set extractQuickTextNames(Collection quickTexts) {
        return Sets.newHashSet(Collections2.transform(quickTexts, QuickTextUtilities.getNameFunction()));
    }

    public static String generateDefaultShortCut(QuickText quickText, Collection alreadyUsedShortCuts) {
        // Starts with a three-letter prefix and lengthens it one letter at a time.
        int charAmt = 3;
        String quickTextName = quickText.getName();
        if (quickTextName != null) {
            quickTextName = quickTextName.replaceAll("\\s", "");
        }

        String generatedShortcut = null;
        // A null name has no prefix to use, so no shortcut is generated for it.
        if (quickTextName == null) {
            return null;
        }
        // Trace for Chest Pain: whitespace is removed to give ChestPain, length 9. che is tried
        // first, then ches if che is taken, and so on up to chestpain. For a two-letter name such
        // as Ab, min caps the prefix at ab and the loop stops after one try. An empty name gives
        // the empty shortcut.
        int quickTextLength = quickTextName.length();
        do {
            charAmt = Math.min(charAmt, quickTextLength);
            String candidateShortcut = quickTextName.toLowerCase().substring(0, charAmt);
            charAmt += 1;
            generatedShortcut = candidateShortcut;
        } while (alreadyUsedShortCuts.contains(generatedShortcut) && charAmt <= quickTextLength);
        // Every prefix up to the whole name was taken, so the text gets no shortcut.
        if (alreadyUsedShortCuts.contains(generatedShortcut)) {
            String warning =
                    "Could not generate a default shortcut for the quick text [" + quickText.toString()
                    + "], since there " + "appears to already be a shortcut with the name: " + quickText.getName();
            DebugUtilities.printWarning(warning);
            return null;
        }
        return generatedShortcut;
    }

    public static final Function UNIQUE_ID_EXTRACTOR =
            new Function<QuickText, String>() {
        @Override
        public String apply(QuickText quickText) {
            return getQuickTextUniqueId(quickText);
        }
    };

    public static ImmutableSet extractUniqueIds(Collection quickTexts) {
        // ImmutableSet.copyOf drops duplicate ids; the ids are never null here because they come
        // from string concatenation.
        return ImmutableSet.copyOf(Collections2.transform(quickTexts, UNIQUE_ID_EXTRACTOR));
    }

    public static boolean containsQuickText(Collection quickTextList, QuickText quickText) {
        // Builds the full id set on every call.
        return extractUniqueIds(quickTextList).contains(getQuickTextUniqueId(quickText));
    }

    public static QuickText getQuickTextByUniqueId(Collection quickTextList, QuickText quickText) {
        for (Iterator i = quickTextList.iterator(); i.hasNext();) {
            QuickText quickTextToCompare = (QuickText) i.next();
            // Returns the first element in iteration order with the same unique id, which need not
            // be an equal object.
            if (isIdsEqual(quickText, quickTextToCompare)) {
                return quickTextToCompare;
            }
        }
        return null;
    }

    public static boolean isIdsEqual(QuickText quickText1, QuickText quickText2) {
        return getQuickTextUniqueId(quickText1).equals(getQuickTextUniqueId(quickText2));
    }

    public static Comparator createNameComparator() {
        return new Comparator<QuickText>() {
            @Override
            public int compare(QuickText a, QuickText b) {
                // A null quick text is treated like one with a null name.
                String nameA = a == null ? null : a.getName();
                String nameB = b == null ? null : b.getName();
                // The reference check handles two null names, and names that are the same object,
                // before the null rules below.
                if (nameA == nameB) {
                    return 0;
                }
                if (nameA == null) {
                    return -1;
                }
                if (nameB == null) {
                    return 1;
                }
                // Names differing only in case, such as abc and ABC, compare as 0.
                return String.CASE_INSENSITIVE_ORDER.compare(nameA, nameB);
            }
        };
    }

    private static Comparator createComparator() {
        return new Comparator<QuickText>() {

            @Override
            public int compare(QuickText arg0, QuickText arg1) {
                // Uses case-sensitive natural String order, so for equal ids mmodal entries sort
                // before syrobex ones.
                return getQuickTextUniqueId(arg0).compareTo(getQuickTextUniqueId(arg1));
            }
        };
    }

    public static String getQuickTextShortCut(QuickText quickText, Map quickTextIdsToShortcut) {
        String quickTextId = getQuickTextUniqueId(quickText);
        String shortcut = (String) quickTextIdsToShortcut.get(quickTextId);
        // Null covers both an id missing from the map and one stored with a null shortcut; either
        // case logs a warning.
        if (shortcut == null) {
            String warning =
                    "No shortcut keys assigned to quick text with id [" + quickTextId + "]. It will"
                            + " not be possible to insert this quick text with a" + " shortcut.";
            DebugUtilities.printWarning(warning);
        }
        return shortcut;
    }

    public static boolean isQuickTextIdsEqual(QuickText quickTextA, QuickText quickTextB) {
        return getQuickTextUniqueId(quickTextA).equals(getQuickTextUniqueId(quickTextB));
    }

    public static String getShortcutForQuickText(ImmutableMap shortcutsToQuickTexts, QuickText quickText) {
        // Scans the shortcut-to-text entries in the map's iteration order, and the first text with
        // the same unique id gives its key.
        Iterator i = shortcutsToQuickTexts.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry shortcutToQuickText = (Map.Entry) i.next();
            if (isQuickTextIdsEqual(quickText, (QuickText) shortcutToQuickText.getValue())) {
                return (String) shortcutToQuickText.getKey();
            }
        }
        return null;
    }
}
