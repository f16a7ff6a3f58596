/*
 * Formats one field from a single TranscriptionistOrderMetadata. Default returns the property's
 * toString or null. DateOfBirth ignores its property and formats the date of birth extracted from
 * the metadata, and PersonName title-cases a stored WorklistPersonName with a middle initial.
 * Every class reports ID, and format(Object) casts to order metadata before dispatching to the
 * typed override.
 */
package com.syrobex.twl.workflow.transcription.field;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.TranscriptionistOrderProperty;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.field.ValueFormatters;
import com.syrobex.lib.desktoputilities.field.ValueFormatters.ValueFormatter;
import com.syrobex.lib.desktoputilities.util.DateFormatter;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;

public class OrderValueFormatter {

    /**
     * Shared by all formatters here through the getId inherited from Default.
     */
    public static final ValueFormatter.Id ID = ValueFormatters.makeId();

    public static class Default implements ValueFormatter {

        protected final TranscriptionistOrderProperty mProperty;

        public Default(final TranscriptionistOrderProperty property) {
            mProperty = property;
        }

        public String format(final TranscriptionistOrderMetadata metadata) throws Exception {
            final Object value = metadata.getProperty(mProperty);
            return (value != null) ? value.toString() : null;
        }

        @Override
        public Id getId() {
            return OrderValueFormatter.ID;
        }

        @Override
        public String format(final Object metadata) throws Exception {
            return format((TranscriptionistOrderMetadata) metadata);
        }

    }

    public static class DateOfBirth extends Default {

        public DateOfBirth() {
            // Passes null because the property is never read; the date comes from
            // extractDateOfBirth, so one instance can serve any date-of-birth key.
            super(null);
        }

        @Override
        public String format(final TranscriptionistOrderMetadata metadata) {
            final String dateOfBirth = DateFormatter.formatDateOfBirth(TranscriptionistWorklistItemUtils.extractDateOfBirth(metadata));
            // A blank formatted string is returned as null, in line with the other formatters' use
            // of null for no value.
            return StringCheck.isStringBlank(dateOfBirth) ? null : dateOfBirth;
        }

    }

    public static class PersonName extends Default {

        public PersonName(final TranscriptionistOrderProperty property) {
            super(property);
        }

        @Override
        public String format(final TranscriptionistOrderMetadata metadata) {
            // The property must hold a WorklistPersonName, or the cast fails; an absent name gives
            // null.
            final WorklistPersonName name = (WorklistPersonName) metadata.getProperty(mProperty);
            return (name != null) ? ExtractorUtilities.toTitleCaseWithMiddleInitial(name) : null;
        }

    }

}
