/*
 * Defines the fixed set of dictation metadata keys, each tied to a codec that converts its value
 * to and from the string kept in a metadata map. The codec constants are built first, then the
 * public attribute constants, and each attribute's constructor registers its key in a shared
 * static map. That registration rejects a duplicate key, so a key clash fails class
 * initialization. Builders and metadata objects call serialize when storing a value and
 * deserialize when reading one back.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import StringUtilities.StringSplit;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DictationMetadataAttribute {

    /**
     * Maps each key string to its attribute. It must stay declared above the attribute constants:
     * static fields initialize in textual order, and each constructor registers itself here.
     */
    private static final Map mKeyAttributesMap = Maps.newHashMap();

    /**
     * The static block below fixes the zone, so encoding and decoding do not depend on the JVM
     * default zone.
     */
    @VisibleForTesting
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
    private static final String LIST_SEPARATOR = ",";
    private static final String NAME_SEPARATOR = "^";

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("Zulu"));
    }

    /**
     * Pass-through codec used by attributes whose values are already strings.
     */
    @VisibleForTesting
    static final Codec IDENTITY_CODEC = new Codec<String>() {

        public String decode(String stringFormat) {
            return stringFormat;
        }

        public String encode(String value) {
            return value;
        }
    };

    /**
     * Encodes a list by joining its elements with commas, and decodes by splitting on commas.
     * Elements that contain a comma therefore do not survive a round trip.
     */
    @VisibleForTesting
    static final Codec<List> LIST_CODEC = new Codec<List>() {

        public List decode(String stringFormat) {
            return StringSplit.split(stringFormat, LIST_SEPARATOR);
        }

        public String encode(List value) {
            return Joiner.on(LIST_SEPARATOR).join(value);
        }
    };

    @VisibleForTesting
    static final Codec<DictationType> DICTATION_TYPE_CODEC = new Codec<DictationType>() {

        public DictationType decode(String stringFormat) {
            return DictationType.fromString(stringFormat);
        }

        public String encode(DictationType value) {
            return value.getName();
        }
    };

    /**
     * A malformed date string is rethrown as an unchecked RuntimeException that wraps the
     * ParseException.
     */
    @VisibleForTesting
    static final Codec<Date> DATE_CODEC = new Codec<Date>() {

        public Date decode(String stringFormat) {
            try {
                return DATE_FORMAT.parse(stringFormat);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }

        public String encode(Date value) {
            return DATE_FORMAT.format(value);
        }
    };

    @VisibleForTesting
    static final Codec<WorklistPersonName> WORKLIST_PERSON_NAME_CODEC = new Codec<WorklistPersonName>() {

        public WorklistPersonName decode(String stringFormat) {
            return parseWorklistPersonName(stringFormat);
        }

        public String encode(WorklistPersonName value) {
            return formatWorklistPersonName(value);
        }
    };

    /**
     * These constants must come after the codec fields. Otherwise createAttribute would receive a
     * null codec and checkNotNull would fail during class initialization.
     */
    public static final DictationMetadataAttribute DICTATION_TYPE =
            createAttribute("DictationType", DICTATION_TYPE_CODEC);

    public static final DictationMetadataAttribute DICTATION_DATE =
            createAttribute("DictationDate", DATE_CODEC);

    public static final DictationMetadataAttribute ACCESSION_NUMBERS =
            createAttribute("AccessionNumbers", LIST_CODEC);

    public static final DictationMetadataAttribute DICTATING_RADIOLOGIST =
            createAttribute("DictatingRadiologist", WORKLIST_PERSON_NAME_CODEC);

    public static final DictationMetadataAttribute DICTATING_RADIOLOGIST_USERNAME =
            createAttribute("DictatingRadiologistUsername");

    public static final DictationMetadataAttribute PATIENT_ID =
            createAttribute("PatientId");

    public static final DictationMetadataAttribute PATIENT_NAME =
            createAttribute("PatientName", WORKLIST_PERSON_NAME_CODEC);

    public static final DictationMetadataAttribute AUDIO_DURATION =
            createAttribute("AudioDuration");

    public static final DictationMetadataAttribute AUDIO_TYPE =
            createAttribute("AudioType");

    public static final DictationMetadataAttribute AUDIO_FILENAME =
            createAttribute("AudioFileName");

    public static final DictationMetadataAttribute REPORT_TYPE =
            createAttribute("ReportType");
    public static final DictationMetadataAttribute REPORT_FILENAME =
            createAttribute("ReportFileName");

    private final String mKey;
    private final Codec mCodec;

    /**
     * Registering from the constructor means the key map always holds every attribute created,
     * including any added later.
     */
    private DictationMetadataAttribute(String key, Codec codec) {
        mKey = Preconditions.checkNotNull(key);
        mCodec = Preconditions.checkNotNull(codec);
        addKeyMapping(this);
    }

    String getKey() {
        return mKey;
    }

    /**
     * The codec is raw, so a value of the wrong type fails only at runtime inside the codec, as a
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    Object deserialize(String value) {
        return mCodec.decode(value);
    }

    @SuppressWarnings("unchecked")
    String serialize(Object value) {
        return mCodec.encode(value);
    }

    @Override
    public String toString() {
        return mKey;
    }

    /**
     * Returns a copy, so tests cannot alter the registry.
     */
    @VisibleForTesting
    static Map getKeyAttributesMap() {
        return Maps.newHashMap(mKeyAttributesMap);
    }

    private static void addKeyMapping(DictationMetadataAttribute attr) {
        Preconditions.checkState(
                !mKeyAttributesMap.containsKey(attr.getKey()),
                "Cannot use the key: \"" + attr.getKey() + "\" since is already assigned."
        );
        mKeyAttributesMap.put(attr.getKey(), attr);
    }

    private static DictationMetadataAttribute createAttribute(String attributeName, Codec codec) {
        return new DictationMetadataAttribute(attributeName, codec);
    }

    private static DictationMetadataAttribute createAttribute(String attributeName) {
        return createAttribute(attributeName, IDENTITY_CODEC);
    }

    /**
     * Produces "last^first", with a null part written as empty. For example, last name Doe and
     * first name John give "Doe^John", and two null parts give "^".
     */
    @VisibleForTesting
    static String formatWorklistPersonName(WorklistPersonName value) {
        return Joiner.on(NAME_SEPARATOR).join(Strings.nullToEmpty(value.getLastName()),
                Strings.nullToEmpty(value.getFirstName()));
    }

    /**
     * Accepts the output of formatWorklistPersonName after trimming. "Doe^John" gives last Doe and
     * first John, "^John" gives only a first name, "Doe^" gives only a last name, and "^" gives
     * both empty. A string without '^' throws.
     */
    static WorklistPersonName parseWorklistPersonName(String stringFormat) {
        String value = stringFormat.trim();

        int index = value.indexOf(NAME_SEPARATOR);
        if (index == -1) {
            throw new RuntimeException("Unexpected WorklistPersonName format: char '" + NAME_SEPARATOR + "' is missing.");
        }

        String firstName = null;
        String lastName = null;

        // A lone separator leaves both names null, and they become empty strings at the return.
        if (!NAME_SEPARATOR.equals(value)) {
            if (value.startsWith(NAME_SEPARATOR)) {
                firstName = value.substring(1);
            } else if (value.endsWith(NAME_SEPARATOR)) {
                lastName = value.substring(0, value.length() - 1);
            } else {
                // When both sides are present, the first split element is the last name and the
                // second is the first name.
                List<String> strList = StringSplit.split(value, NAME_SEPARATOR);
                lastName = strList.get(0);
                firstName = strList.get(1);
            }
        }

        return new WorklistPersonName(Strings.nullToEmpty(firstName), Strings.nullToEmpty(lastName));
    }

    /**
     * Each attribute's codec must round-trip: decode(encode(v)) should reproduce v for stored data
     * to read back correctly.
     */
    @VisibleForTesting
    static interface Codec<T> {
        public String encode(T value);
        public T decode(String stringFormat);
    }

}
