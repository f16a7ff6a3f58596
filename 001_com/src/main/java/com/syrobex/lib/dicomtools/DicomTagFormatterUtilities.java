/*
 * Turns DICOM person names and dates into display strings.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.Person;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DicomTagFormatterUtilities {

    private static final DateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private static final DateFormat DATE_ONLY_FORMATTER = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Joins the parsed parts as family, given, middle, prefix and suffix; trim strips only the
     * ends, so empty middle parts leave inner spaces.
     */
    public static String formatPatientName(String name) {
        Person person = new Person(name);

        return (person.familyName + ", " + person.givenName + " " + person.middleName + " " + person.prefix + " "
                + person.suffix).trim();
    }

    /**
     * Synchronized because both SimpleDateFormat instances are shared, and SimpleDateFormat is not
     * thread-safe.
     */
    public static synchronized String formatDate(Date date, boolean dateOnly) {
        if (dateOnly) {
            return DATE_ONLY_FORMATTER.format(date);
        } else {
            return DATE_FORMATTER.format(date);
        }
    }
}
