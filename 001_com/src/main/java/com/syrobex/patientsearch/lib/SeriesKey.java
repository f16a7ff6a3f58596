package com.syrobex.patientsearch.lib;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The attribute keys of the series lines the patient search servlet returns; a reply with a study
 * key line names its series keys on the next line.
 */
public class SeriesKey {

    /**
     * The series line fields of a reply with no key lines.
     */
    public static final List SERIES_KEYS_UNVERSIONED = Collections.unmodifiableList(Arrays.asList(
            "SerInsUID", "PName", "PatID", "SerDate", "Mod", "SerNum", "Image%", "SerDes"));

    private static final List KNOWN_KEYS = Arrays.asList(
            "SerInsUID", "PName", "PatID", "SerDate", "Mod", "SerNum", "Image%", "SerDes", "SeriesType", "XXX");

    /**
     * The keys the line names, or an empty list when the line is null or not a series key line.
     */
    public static List parseKeys(String line) {
        return PatientSearchKeys.parseKeys(line, KNOWN_KEYS);
    }
}
