/*
 * Joins one property's values across a collection of data models into a single comma-separated
 * string. propertyJoin is propertyJoinWithConvertor with the identity string convertor. Both feed
 * each model's value into a ValueAppender, which skips nulls, converts the rest and returns null
 * when nothing was added.
 */
package com.syrobex.twl.workflow.transcription.field;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklistcommon.util.ValueConvertor;

import java.util.Collection;

class Utils {

    public static String propertyJoin(final ModelProperty property, final Collection<?> models) {
        return propertyJoinWithConvertor(property, models, ValueConvertor.IDENTITY_STRING_CONVERTOR);
    }

    public static String propertyJoinWithConvertor(final ModelProperty property, final Collection<?> models, final ValueConvertor convertor) {
        final ValueAppender appender = new ValueAppender(convertor);
        // Every element must be a MapDataModel, or the cast fails; a null collection fails at the
        // loop.
        for (final Object model : models) {
            appender.append(((MapDataModel) model).getProperty(property));
        }
        return appender.toString();
    }

    public static class ValueAppender {

        private final ValueConvertor mConvertor;
        private StringBuilder mStringBuilder = new StringBuilder();

        /**
         * Creates a {@code ValueAppender}
         */
        public ValueAppender(final ValueConvertor convertor) {
            mConvertor = Preconditions.checkNotNull(convertor);
        }

        /**
         * Appends text to the value
         *
         * @param value The value to append; ignored when null
         * @return this for chained calls
         */
        public ValueAppender append(final Object value) {
            if (value == null) {
                return this;
            }
            // The separator goes before every appended value except the first, so "A", null, "B"
            // gives "A, B" with no extra comma for the skipped null.
            final boolean needsComma = mStringBuilder.length() > 0;
            if (needsComma) {
                mStringBuilder.append(", ");
            }
            // Only the value passes through the convertor; the separator is added unchanged.
            mStringBuilder.append(mConvertor.convert(value.toString()));
            return this;
        }

        @Override
        public String toString() {
            // Returns null rather than an empty string when nothing was appended, for example for
            // an empty collection or all-null values.
            return (mStringBuilder.length() > 0) ? mStringBuilder.toString() : null;
        }

    }

}
