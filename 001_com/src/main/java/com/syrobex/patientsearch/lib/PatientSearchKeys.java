package com.syrobex.patientsearch.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads a key line of a patient search reply: a line is a key line when each of its
 * '|'-separated fields is a known key of its level.
 */
final class PatientSearchKeys {

    private PatientSearchKeys() {
    }

    static List parseKeys(String line, List knownKeys) {
        if (line == null || line.length() == 0) {
            return Collections.EMPTY_LIST;
        }
        List keys = new ArrayList();
        String[] fields = line.split("\\|", -1);
        for (int i = 0; i < fields.length; i++) {
            if (!knownKeys.contains(fields[i])) {
                return Collections.EMPTY_LIST;
            }
            keys.add(fields[i]);
        }
        return keys;
    }
}
