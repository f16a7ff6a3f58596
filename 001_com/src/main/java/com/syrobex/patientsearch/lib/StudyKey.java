package com.syrobex.patientsearch.lib;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The attribute keys of the study lines the patient search servlet returns. A reply may start
 * with a line naming its own keys, '|'-separated; "XXX" marks a field the client skips.
 */
public class StudyKey {

    private static final List KNOWN_KEYS = Arrays.asList(
            "PatID", "StuInsUID", "Ser%", "PName", "AccNum", "StuDate", "Mod", "StuDes", "DateOfBirth", "XXX");

    /**
     * The study line fields of a reply with no key line: ten, as SeriesMoverClient.filterSeries
     * builds its study line.
     */
    public static final List STUDY_KEYS_UNVERSIONED = Collections.unmodifiableList(KNOWN_KEYS);

    /**
     * The keys the line names, or an empty list when the line is not a study key line.
     */
    public static List parseKeys(String line) {
        return PatientSearchKeys.parseKeys(line, KNOWN_KEYS);
    }
}
