/*
 * Turns a TranscriptionistWorklistItem into the display string for one field. Default reads an
 * item property and returns its toString, or null. The subclasses override the typed format to
 * join across the item's orders, compute an age, title-case a name or format a procedure-step
 * date. All of them report ID, and format(Object) casts its argument to an item, so passing any
 * other type raises ClassCastException. Throughout, null means no value: blank dates and missing
 * names or ages return null, not an empty string.
 */
package com.syrobex.twl.workflow.transcription.field;

import DateUtilities.DicomAgeString;
import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.TranscriptionistOrderProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.TranscriptionistWorklistItemProperty;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.ValueConvertor;
import com.syrobex.lib.desktoputilities.field.ValueFormatters;
import com.syrobex.lib.desktoputilities.field.ValueFormatters.ValueFormatter;
import com.syrobex.lib.desktoputilities.util.DateFormatter;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.twl.util.extractors.OldestDateTimeOrderExtractor;

public class ItemValueFormatter {

    /**
     * One id for the whole family, made once when the class loads; every subclass inherits getId
     * from Default and returns this id.
     */
    public static final ValueFormatter.Id ID = ValueFormatters.makeId();

    public static class Default implements ValueFormatter {

        protected final TranscriptionistWorklistItemProperty mProperty;

        public Default(final TranscriptionistWorklistItemProperty property) {
            mProperty = property;
        }

        public String format(final TranscriptionistWorklistItem item) throws Exception {
            final Object value = item.getProperty(mProperty);
            return (value != null) ? value.toString() : null;
        }

        @Override
        public Id getId() {
            return ItemValueFormatter.ID;
        }

        @Override
        public String format(final Object item) throws Exception {
            // Entry point from the untyped interface; after the cast, dispatch reaches the most
            // specific override of the typed format.
            return format((TranscriptionistWorklistItem) item);
        }

    }

    public static class JoinOrders extends Default {

        /**
         * Hides the base field of the same name, which is left null by super(null); this
         * order-property field is the only one format reads.
         */
        protected final TranscriptionistOrderProperty mProperty;

        public JoinOrders(final TranscriptionistOrderProperty property) {
            super(null);
            mProperty = property;
        }

        @Override
        public String format(final TranscriptionistWorklistItem item) throws Exception {
            // Reads the property from each order metadata of the item and joins the non-null
            // values with ", "; returns null when no order has a value.
            return Utils.propertyJoin(mProperty, item.getOrderMetadatas());
        }

    }

    public static class JoinOrdersWithConvertor extends Default {

        protected final TranscriptionistOrderProperty mProperty;
        private final ValueConvertor mConvertor;

        public JoinOrdersWithConvertor(final TranscriptionistOrderProperty property, final ValueConvertor convertor) {
            super(null);
            // Checked at construction so a missing convertor fails when the mapping is built, not
            // on the first format.
            mConvertor = Preconditions.checkNotNull(convertor);
            mProperty = property;
        }

        @Override
        public String format(final TranscriptionistWorklistItem item) throws Exception {
            return Utils.propertyJoinWithConvertor(mProperty,
                    item.getOrderMetadatas(),
                    mConvertor);
        }
    }

    public static class PatientAge extends Default {

        public PatientAge() {
            super(null);
        }

        @Override
        public String format(final TranscriptionistWorklistItem item) {
            // A null age from the utility becomes a null result, not the string "null".
            final DicomAgeString age = TranscriptionistWorklistItemUtils.computeAgeInDicomFormat(item);
            return (age == null) ? null : age.toString();
        }

    }

    public static class PersonName extends Default {

        public PersonName(final TranscriptionistWorklistItemProperty property) {
            super(property);
        }

        @Override
        public String format(final TranscriptionistWorklistItem item) throws Exception {
            // The property must hold a WorklistPersonName, or the cast fails; a missing name
            // returns null.
            final WorklistPersonName name = (WorklistPersonName) item.getProperty(mProperty);
            return (name != null) ? ExtractorUtilities.toTitleCaseWithMiddleInitial(name) : null;
        }

    }

    public static class ProcedureStepDate extends Default {

        /**
         * Hides the base field, which stays null; the step property here has a different type from
         * the item property.
         */
        protected final TranscriptionistProcedureStepProperty mProperty;

        public ProcedureStepDate(final TranscriptionistProcedureStepProperty property) {
            super(null);
            mProperty = property;
        }

        @Override
        public String format(final TranscriptionistWorklistItem item) {
            // Extracts this step property's value through OldestDateTimeOrderExtractor and formats
            // it as a date-time; a blank result is turned into null on the next line.
            final String date = DateFormatter.formatDateTime(new OldestDateTimeOrderExtractor(mProperty)
                        .extractValue(item), false);
            return StringCheck.isStringBlank(date) ? null : date;
        }

    }

}
