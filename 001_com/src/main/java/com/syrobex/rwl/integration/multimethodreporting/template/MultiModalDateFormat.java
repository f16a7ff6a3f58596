/*
 * Maps format names to date formatters used when filling dates. Each DateFormat constant registers
 * itself under its name in a shared map as it is constructed, so fromName can look it up.
 * SimpleDateFormatter formats with a fixed SimpleDateFormat pattern, while OrdinalDateFormatter
 * first inserts the English ordinal suffix of the day into its pattern.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import StringUtilities.StringSearch;

/**
 * This class models the different date formats that are available for the M*modal autofill.
 */
public class MultiModalDateFormat {

    /**
     * Filled only by the DateFormat constructor, with one entry per constant keyed by its format
     * name.
     */
    static Map mNameToDateFormat = new HashMap();

    public enum DateFormat {
        ALPHA_LONG("alphaLong", new SimpleDateFormatter("MMMM dd, yyyy")),
        ALPHA_LONG_NO_COMMA("alphaLongNoComma", new SimpleDateFormatter("MMMM dd yyyy")),
        ALPHA_LONG_LITTLE_ENDIAN("alphaLongLittleEndian", new SimpleDateFormatter("dd MMMM, yyyy")),
        ALPHA_ORDINAL("alphaOrdinal", new OrdinalDateFormatter("MMMM dd%s, yyyy")),
        ALPHA_ORDINAL_NO_COMMA("alphaOrdinalNoComma", new OrdinalDateFormatter("MMMM dd%s yyyy")),
        ALPHA_SHORT("alphaShort", new SimpleDateFormatter("MMM dd, yyyy")),
        ALPHA_SHORT_NO_COMMA("alphaShortNoComma", new SimpleDateFormatter("MMM dd yyyy")),
        NUMERIC("numeric", new SimpleDateFormatter("MM/dd/yyyy")),
        NUMERIC_SHORT("numericShort", new SimpleDateFormatter("MM/dd/yy")),
        /**
         * DEFAULT reuses the formatter of ALPHA_LONG_NO_COMMA and AS_DICTATED reuses DEFAULT's, so
         * both print MMMM dd yyyy. This works because the referenced constants are declared
         * earlier, so their formatters are already set.
         */
        DEFAULT("default", ALPHA_LONG_NO_COMMA.getDateFormatter()),
        AS_DICTATED("asDictated", DEFAULT.getDateFormatter());

        private final String mFormatName;
        private final DateFormatter mDateFormatter;

        private DateFormat(final String pFormatName, final DateFormatter pDateFormatter) {
            mFormatName = pFormatName;
            mDateFormatter = pDateFormatter;
            mNameToDateFormat.put(mFormatName, this);
        }

        public DateFormatter getDateFormatter() {
            return mDateFormatter;
        }

        @Override
        public String toString() {
            return getFormatName();
        }

        /**
         * Returns null for a name that is not registered. The lookup is case-sensitive, so
         * alphaLong matches but alphalong does not.
         */
        public static DateFormat fromName(final String pFormatName) {
            return (DateFormat) mNameToDateFormat.get(pFormatName);
        }

        String getFormatName() {
            return mFormatName;
        }
    }

    static class SimpleDateFormatter implements DateFormatter {
        protected final String mDateFormat;

        public SimpleDateFormatter(final String pDateFormat) {
            mDateFormat = pDateFormat;
        }

        @Override
        public String format(final Date pDate) {
            return MultiModalDateFormat.format(mDateFormat, pDate);
        }

        protected String getDateFormat() {
            return mDateFormat;
        }
    }

    /**
     * Provides the same formatting as {@link SimpleDateFormatter} with the English ordinal suffix of the day of the
     * month inserted at the %s placeholder, e.g for 1 >> st, for 23 >> rd, for 11 >> th.
     */
    static class OrdinalDateFormatter extends SimpleDateFormatter {

        /**
         * @param pDateFormat The date format. It needs to have exactly one %s, which is replaced by the quoted
         *                     ordinal suffix.
         */
        public OrdinalDateFormatter(final String pDateFormat) {
            super(pDateFormat);
            // A pattern is rejected unless StringSearch counts exactly one %s placeholder in it.
            if (StringSearch.getNumberOfOccurences(pDateFormat, "\\%s") != 1) {
                throw new IllegalArgumentException("The date format needs to have one emplacement for a string, i.e. a %s");
            }
        }

        @Override
        public String format(final Date pDate) {
            final String dateTermination = getDateTermination(pDate);
            // The suffix is wrapped in single quotes so SimpleDateFormat prints it literally; for
            // day 23 the pattern MMMM dd%s, yyyy becomes MMMM dd'rd', yyyy.
            return MultiModalDateFormat.format(String.format(getDateFormat(), "'" + dateTermination + "'"), pDate);
        }
    }

    /**
     * Builds its suffix table on each call and reads the day of month in the default time zone.
     * Days 1, 21 and 31 give st, days 2 and 22 give nd, and days 3 and 23 give rd. The sets do not
     * overlap, so the map's iteration order does not matter.
     */
    static String getDateTermination(final Date pDate) {
        Map m = new HashMap();
        m.put("st", Sets.newHashSet(1, 21, 31));
        m.put("nd", Sets.newHashSet(2, 22));
        m.put("rd", Sets.newHashSet(3, 23));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(pDate);
        int day;
        String s = null;
        Iterator i = m.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            day = calendar.get(Calendar.DAY_OF_MONTH);
            if (((Set) e.getValue()).contains(day)) {
                s = (String) e.getKey();
                break;
            }
        }
        // Any other day, including 11, 12 and 13, falls through to th.
        if (s == null) {
            s = "th";
        }
        return s;
    }

    static String format(final String pDateFormat, final Date pDate) {
        // A new SimpleDateFormat is made per call, so month names follow the default locale and no
        // formatter instance is shared between threads.
        return new SimpleDateFormat(pDateFormat).format(pDate);
    }
}
