/*
 * Formats a field by joining one procedure property across all requested procedures of an order's
 * metadata. Join returns the comma-separated non-null values, or null when there are none.
 * HtmlJoin runs the same join and then passes any non-null result through
 * BrineVik.stripHtmlAndBodyTags. Both report ID and cast the untyped argument to
 * TranscriptionistOrderMetadata.
 */
package com.syrobex.twl.workflow.transcription.field;

import BrineVik.BrineVik;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure.TranscriptionistProcedureProperty;
import com.syrobex.lib.desktoputilities.field.ValueFormatters;
import com.syrobex.lib.desktoputilities.field.ValueFormatters.ValueFormatter;

public class ProcedureValueFormatter {

    public static ValueFormatter.Id ID = ValueFormatters.makeId();

    public static class Join implements ValueFormatter {

        protected final TranscriptionistProcedureProperty mProperty;

        /**
         * Package-private, so only code in this package can construct it, as Hl7FieldMap does.
         */
        Join(final TranscriptionistProcedureProperty property) {
            mProperty = property;
        }

        public String format(final TranscriptionistOrderMetadata metadata) {
            return Utils.propertyJoin(mProperty, metadata.getRequestedProcedures());
        }

        @Override
        public Id getId() {
            return ProcedureValueFormatter.ID;
        }

        @Override
        public String format(final Object metadata) throws Exception {
            return format((TranscriptionistOrderMetadata) metadata);
        }

    }

    public static class HtmlJoin extends Join {

        HtmlJoin(final TranscriptionistProcedureProperty property) {
            super(property);
        }

        @Override
        public String format(final TranscriptionistOrderMetadata metadata) {
            final String procedure = Utils.propertyJoin(mProperty, metadata.getRequestedProcedures());
            // The null check keeps the no-value case as null instead of handing null to the
            // stripping call.
            return (procedure != null) ? BrineVik.stripHtmlAndBodyTags(procedure) : null;
        }

    }
}
