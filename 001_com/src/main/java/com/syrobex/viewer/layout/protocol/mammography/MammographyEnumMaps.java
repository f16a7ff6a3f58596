/*
 * Holds four fixed two-way tables between domain constants and their string names: step options,
 * chronology tags, mammography view codes and image lateralities. Each table is built once in a
 * static initializer. Single-item helpers convert in one direction and cast the result, while list
 * helpers run a whole collection through a key-to-string or string-to-key transformer. A name or
 * constant outside a table throws UnmappedKeyException or UnmappedValueException instead of
 * returning null. The public accessors expose each table's keys as a read-only collection.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import DataStructures.CollectionUtilities;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.StepOption;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MammographyEnumMaps {

    // -- StepOption --------------------

    private static final BidirectionalEnumMap stepOptionMap;

    static {
        // Names must be distinct across entries, because the reverse lookup keeps only one key per
        // name.
        Map enumMap = new HashMap();
        enumMap.put(StepOption.MAMMOGRAPHY_CAD, "MAMMOGRAPHY_CAD");
        enumMap.put(StepOption.QUARTER_MAGNIFICATION, "QUARTER_MAGNIFICATION");
        enumMap.put(StepOption.CHEST_WALL, "CHEST_WALL");
        // The two type names appear only in exception messages.
        stepOptionMap = new BidirectionalEnumMap(enumMap, "StepOption", "StepOption String");
    }

    static List stepOptionsFromNames(Collection stepOptionNames) {
        // The transformer throws UnmappedValueException for any name not among the three mapped
        // ones.
        return CollectionUtilities.collect(stepOptionNames, new StringToKeyTransformer(stepOptionMap));
    }

    static List stepOptionNames(Collection stepOptions) {
        // An option outside the three mapped ones makes the transformer throw
        // UnmappedKeyException.
        return CollectionUtilities.collect(stepOptions, new KeyToStringTransformer(stepOptionMap));
    }

    public static Collection stepOptions() {
        // Returns a read-only view of the mapped options only.
        return stepOptionMap.keys();
    }

    // -- chronology tags --------------------

    private static final BidirectionalEnumMap chronologyTagMap;

    static {
        // Keys are ChronologyTags constants, so lookups rely on ChronologyTag's equals and
        // hashCode.
        Map enumMap = new HashMap();
        enumMap.put(ChronologyTags.CURRENT, "CURRENT");
        enumMap.put(ChronologyTags.MG_DEFAULT_PRIOR, "MG_DEFAULT_PRIOR");
        enumMap.put(ChronologyTags.MOST_RECENT, "MOST_RECENT");
        chronologyTagMap = new BidirectionalEnumMap(enumMap, "ChronologyTags", "ChronologyTags String");
    }

    static String chronologyTagName(ChronologyTag tag) {
        // The cast holds because every value in this table is a String.
        return (String)chronologyTagMap.toValue(tag);
    }

    static ChronologyTag chronologyTagFromName(String name) {
        // Matching uses String equality, so it is exact and case-sensitive: "CURRENT" converts,
        // while "current" throws UnmappedValueException.
        return (ChronologyTag)chronologyTagMap.toKey(name);
    }

    public static Collection chronologyTags() {
        return chronologyTagMap.keys();
    }

    // -- MammographyViewCode ----------------

    private static final BidirectionalEnumMap viewCodeMap;

    static {
        // Each string equals its constant's identifier, e.g. MLO maps to "MLO". A view code not
        // entered here throws on every conversion.
        Map enumMap = new HashMap();
        enumMap.put(MammographyViewCode.BLANK, "BLANK");
        enumMap.put(MammographyViewCode.ML, "ML");
        enumMap.put(MammographyViewCode.MLO, "MLO");
        enumMap.put(MammographyViewCode.LM, "LM");
        enumMap.put(MammographyViewCode.LMO, "LMO");
        enumMap.put(MammographyViewCode.CC, "CC");
        enumMap.put(MammographyViewCode.FB, "FB");
        enumMap.put(MammographyViewCode.SIO, "SIO");
        enumMap.put(MammographyViewCode.XCC, "XCC");
        enumMap.put(MammographyViewCode.XCCL, "XCCL");
        enumMap.put(MammographyViewCode.XCCM, "XCCM");
        enumMap.put(MammographyViewCode.CV, "CV");
        enumMap.put(MammographyViewCode.AT, "AT");
        enumMap.put(MammographyViewCode.RL, "RL");
        enumMap.put(MammographyViewCode.RM, "RM");
        enumMap.put(MammographyViewCode.RI, "RI");
        enumMap.put(MammographyViewCode.RS, "RS");
        enumMap.put(MammographyViewCode.ID, "ID");
        enumMap.put(MammographyViewCode.M, "M");
        enumMap.put(MammographyViewCode.S, "S");
        enumMap.put(MammographyViewCode.TAN, "TAN");
        enumMap.put(MammographyViewCode.BTO, "BTO");
        enumMap.put(MammographyViewCode.UNKNOWN, "UNKNOWN");
        viewCodeMap = new BidirectionalEnumMap(enumMap, "MammographyViewCode", "MammographyViewCode String");
    }

    static String viewCodeName(MammographyViewCode viewCode) {
        return (String)viewCodeMap.toValue(viewCode);
    }

    static MammographyViewCode viewCodeFromName(String name) {
        // Reverse lookup in the inverted table; an unknown name throws rather than returning
        // UNKNOWN.
        return (MammographyViewCode)viewCodeMap.toKey(name);
    }

    static List viewCodesFromNames(Collection viewCodeNames) {
        // Same failure rule as a single lookup, applied to each name in the collection.
        return CollectionUtilities.collect(viewCodeNames, new StringToKeyTransformer(viewCodeMap));
    }

    static List viewCodeNames(Collection viewCodes) {
        return CollectionUtilities.collect(viewCodes, new KeyToStringTransformer(viewCodeMap));
    }

    public static Collection viewCodes() {
        return viewCodeMap.keys();
    }

    // -- ImageLaterality -----------------------

    private static final BidirectionalEnumMap lateralityMap;

    static {
        // Both and Unpaired are mapped alongside the two sides, so all four convert.
        Map enumMap = new HashMap();
        enumMap.put(ImageLaterality.Left, "Left");
        enumMap.put(ImageLaterality.Right, "Right");
        enumMap.put(ImageLaterality.Unpaired, "Unpaired");
        enumMap.put(ImageLaterality.Both, "Both");
        lateralityMap = new BidirectionalEnumMap(enumMap, "ImageLaterality", "ImageLaterality String");
    }

    /**
     * Null is not a mapped key, so a null laterality also throws UnmappedKeyException.
     */
    static String lateralityName(ImageLaterality laterality) {
        return (String)lateralityMap.toValue(laterality);
    }

    static ImageLaterality lateralityFromName(String name) {
        return (ImageLaterality)lateralityMap.toKey(name);
    }

    public static Collection lateralities() {
        return lateralityMap.keys();
    }

}
