/*
 * Reads the keyed attribute as a date string and yields a Date at midnight of that day, or null
 * when the attribute is missing or unparsable.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.AttributeRecord;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

class DateTruncateExtractor extends PropertyExtractor {

    public DateTruncateExtractor(String key) {
        super(key);
    }

    @Override
    public Object extract(AttributeRecord basicData) {
        Date date = PatientDataModelAdapter.buildDate((String) basicData.getAttribute(key));

        if (date == null) {
            return null;
        } else {
            // Truncating to Calendar.DATE zeroes hours, minutes, seconds and milliseconds, so
            // 14:30 on a given day becomes 00:00 on that same day.
            return DateUtils.truncate(date, Calendar.DATE);
        }
    }
}
