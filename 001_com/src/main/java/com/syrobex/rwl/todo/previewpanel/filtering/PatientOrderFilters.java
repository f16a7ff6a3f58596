/*
 * Sets up the header filters of the patient-order table: which editor each column gets and how
 * study date and relevant-prior values are formatted for display. The constructor first hands the
 * superclass a converter map holding the two custom value converters, then registers one editor
 * per column. The relevant-prior editor fetches its value converter through getConverter, which by
 * then runs after the superclass has received that map. Modality choices come from the caller's
 * map and body part choices from the BodyPartProvider.
 */
package com.syrobex.rwl.todo.previewpanel.filtering;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;

import com.syrobex.lib.desktoputilities.filtering.SearchDateItem;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.util.BodyPartProvider;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.FilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor.MutualExclusivity;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure.PatientOrderColumn;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PatientOrderFilters extends AbstractWorklistTableFilters {

    /**
     * modalities goes straight to the modality editor and bodyPartRelationProvider to the dynamic
     * body part editor; neither is stored here.
     */
    public PatientOrderFilters(Map modalities, BodyPartProvider bodyPartRelationProvider) {
        super(createColumnFilterValueConverter());
        initializeFilterEditorRenderers(modalities, bodyPartRelationProvider);
    }

    /**
     * Static because it runs inside the super(...) call, before the instance exists; only
     * STUDY_DATE and RELEVANT_PRIOR get custom value converters here.
     */
    private static ColumnFilterValueConverter createColumnFilterValueConverter () {
        ColumnFilterValueConverterMap converter = new ColumnFilterValueConverterMap();
        converter.putFilterValueConverter(PatientOrderColumn.STUDY_DATE,
                createDateFilterConverter(PatientOrderColumn.STUDY_DATE));
        converter.putFilterValueConverter(PatientOrderColumn.RELEVANT_PRIOR,
                createRelevantPriorsFilterConverter());
        return converter;
    }

    private void initializeFilterEditorRenderers(
            Map modalities,
            BodyPartProvider bodyPartRelationProvider) {

        // STATE gets an empty field filter, unlike the text and chooser editors below.
        addEmptyFieldFilter(PatientOrderColumn.STATE);

        // Study description is filtered by free text, which createConverters in the match builder
        // maps to a contains-any match.
        addTextFieldFilter(PatientOrderColumn.STUDY_DESCRIPTION);

        FilterHeaderEditor modalityFilterEditor = createModalityFilterEditor(
                PatientOrderColumn.MODALITY, modalities);
        addValueChooserFilter(PatientOrderColumn.MODALITY, modalityFilterEditor);

        FilterHeaderEditor bodyPartFilterEditor = createDynamicBodyPartFilterEditor(
                PatientOrderColumn.BODY_PART, bodyPartRelationProvider);
        addValueChooserFilter(PatientOrderColumn.BODY_PART, bodyPartFilterEditor);

        // Offers the six date ranges below and passes ALL_DATES as the third argument, the same
        // item that heads the list.
        FilterHeaderEditor dateFilterEditor = createDateFilterEditor(
                PatientOrderColumn.STUDY_DATE,
                createSearchDateItems(),
                SearchDateItem.ALL_DATES);
        addValueChooserFilter(PatientOrderColumn.STUDY_DATE,
                dateFilterEditor);

        addValueChooserFilter(PatientOrderColumn.RELEVANT_PRIOR,
                createRelevantPriorFilterEditor(PatientOrderColumn.RELEVANT_PRIOR));
    }

    /**
     * Items run from widest to narrowest range, ALL_DATES first, and appear in the chooser in this
     * order.
     */
    private static Collection createSearchDateItems() {
        return CollectionUtilities.finalList(
                SearchDateItem.ALL_DATES,
                SearchDateItem.LAST_TEN_YEARS,
                SearchDateItem.LAST_FIVE_YEARS,
                SearchDateItem.LAST_THREE_YEARS,
                SearchDateItem.LAST_TWO_YEARS,
                SearchDateItem.LAST_YEAR);
    }

    /**
     * Create the filter for relevant prior orders (relevant/irrelevant).
     */
    private FilterHeaderEditor createRelevantPriorFilterEditor(final GenericTableColumn column) {
        // LinkedHashMap keeps insertion order, so TRUE ("Only relevant orders") is listed before
        // FALSE.
        Map values = new LinkedHashMap();
        values.put(Boolean.TRUE, new ValueDescriptionLabel("Only relevant orders"));
        values.put(Boolean.FALSE, new ValueDescriptionLabel("Irrelevant orders"));

        // getConverter(column) returns the converter registered for RELEVANT_PRIOR in
        // createColumnFilterValueConverter.
        return new ValueChooserFilterHeaderEditor(column,
                createValueChooserFilterProvider(values, false), MutualExclusivity.NONE, getConverter(column), true);
    }

    /**
     * One-way converter: values can be formatted for display, but convertFromString always throws,
     * so a string can't be parsed back into flags.
     */
    private static FilterValueConverter createRelevantPriorsFilterConverter() {
        return new FilterValueConverter() {

            @Override
            public List convertFromString(final String formattedString) {
                throw new UnsupportedOperationException("convertFromString not supported");
            }

            @Override
            public String convertToString(final List value) {
                // An empty selection formats as an empty string.
                if (value.isEmpty()) {
                    return "";
                }
                // A set drops repeats: [TRUE, TRUE, FALSE] gives two labels. The joined order
                // follows HashSet iteration, so "Relevant, Irrelevant" may come out in either
                // order.
                Set relevantDisplayValues = new HashSet();
                for (Object relevantFlag : value) {
                    // A non-null element that is not a Boolean is rejected with an
                    // IllegalArgumentException naming the value and its class.
                    if (!(relevantFlag instanceof Boolean)) {
                        throw new IllegalArgumentException("RELEVANT filter"
                            + " value requires Boolean value, not " + relevantFlag
                            + " of class " + relevantFlag.getClass());
                    }
                    // Unboxed flag: false maps to "Irrelevant", true to "Relevant".
                    if (!(Boolean) relevantFlag) {
                        relevantDisplayValues.add("Irrelevant");
                    } else {
                        relevantDisplayValues.add("Relevant");
                    }
                }
                // Labels are joined with ", ", e.g. a single TRUE gives "Relevant".
                return StringJoin.collectionJoin(relevantDisplayValues, ", ");
            }

        };
    }

}
