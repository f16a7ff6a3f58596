/*
 * Base for building table filter headers. Subclasses register, per column, a filter header editor
 * paired with its renderer in one map keyed by editor. The factory methods here build
 * value-chooser editors whose choices come from organization, location, patient class, modality,
 * priority, image count and date maps. Renderers and most editors get their FilterValueConverter
 * from the ColumnFilterValueConverter given at construction, which is queried as each filter is
 * added. The static converter factories turn selected values into header text, and none of them
 * parses text back.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.FilterValueConverter;
import com.syrobex.lib.guiutilities.table.filterheader.NoFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.NoFilterHeaderRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderEditor;
import com.syrobex.lib.guiutilities.table.filterheader.ValueChooserFilterHeaderRenderer;
import com.syrobex.lib.guiutilities.table.filterheader.ValueDescriptionLabel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractTableFilters {
    /**
     * Editor-to-renderer pairs; the editor is the key, so adding an editor equal to one already
     * present replaces its renderer.
     */
    private final Map m_FilterHeaderEditorRendererMap;
    private final ColumnFilterValueConverter m_ColumnFilterValueConverter;

    protected AbstractTableFilters(ColumnFilterValueConverter columnFilterValueConverter) {
        m_FilterHeaderEditorRendererMap = new HashMap();
        m_ColumnFilterValueConverter = columnFilterValueConverter;
    }

    public Map getFilterHeaderEditorRendererMap() {
        // A read-only view rather than a copy, so filters added later still show through it.
        return Collections.unmodifiableMap(m_FilterHeaderEditorRendererMap);
    }

    public ColumnFilterValueConverter getColumnFilterValueConverter() {
        return m_ColumnFilterValueConverter;
    }

    protected FilterValueConverter getConverter(GenericTableColumn column) {
        return m_ColumnFilterValueConverter.getConverter(column);
    }

    /**
     * The caller supplies the editor, as addPatientAgeFilter does with createDateFilterEditor;
     * only the renderer is built here, from the column's converter.
     */
    protected void addValueChooserFilter(GenericTableColumn column,
                    FilterHeaderEditor editor) {
        m_FilterHeaderEditorRendererMap.put(editor,
                        new ValueChooserFilterHeaderRenderer(
                                        m_ColumnFilterValueConverter.getConverter(column)));
    }

    protected void addTextFieldFilter(GenericTableColumn column, List logicalOperators) {
        FilterValueConverter converter = m_ColumnFilterValueConverter.getConverter(column);

        m_FilterHeaderEditorRendererMap.put(
                        new TextFieldFilterHeaderEditor(column, logicalOperators),
                        new TextFieldFilterHeaderRenderer(converter));
    }

    protected void addTextFieldFilter(GenericTableColumn column) {
        // Passes an empty list rather than null when the column has no logical operators.
        addTextFieldFilter(column, Collections.emptyList());
    }

    /**
     * Registers the no-filter editor and renderer for a column; addPatientAgeFilter takes this
     * path when age filtering is off.
     */
    protected void addEmptyFieldFilter(GenericTableColumn column) {
        m_FilterHeaderEditorRendererMap.put(new NoFilterHeaderEditor(column),
                        new NoFilterHeaderRenderer());
    }

    protected FilterHeaderEditor createOrganizationFilterEditor(GenericTableColumn column,
                    Set allVisibleOrgIds, Map orgIdToDescriptorMap) {
        // A LinkedHashMap keeps the choices in the iteration order of allVisibleOrgIds.
        Map valueLabelMap = new LinkedHashMap();

        // Unchecked cast: an element that is not a String throws ClassCastException here.
        for (String orgId : (Set<String>)allVisibleOrgIds) {
            String orgDescriptor = (String)orgIdToDescriptorMap.get(orgId);
            // An organization with no descriptor is labelled by its id, e.g. id ORG1 missing from
            // the map shows as ORG1.
            if (orgDescriptor == null) {
                orgDescriptor = orgId;
            }
            valueLabelMap.put(orgId, new ValueDescriptionLabel(orgId, orgDescriptor));
        }

        return new ValueChooserFilterHeaderEditor(column,
                        createValueChooserFilterProvider(valueLabelMap, false),
                        ValueChooserFilterHeaderEditor.MutualExclusivity.NONE,
                        getConverter(column), true);
    }

    protected FilterHeaderEditor createPatientLocationFilterEditor(GenericTableColumn column,
                    LinkedHashMap visiblePatientLocations) {

        Map valueLabelMap = new LinkedHashMap();

        // The chooser lists locations in the insertion order of visiblePatientLocations.
        for (Iterator iter = visiblePatientLocations.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            String locationId = (String)entry.getKey();
            String locationDesc = (String)entry.getValue();
            // A null description falls back to the location id.
            if (locationDesc == null) {
                locationDesc = locationId;
            }
            valueLabelMap.put(locationId, new ValueDescriptionLabel(locationId, locationDesc));
        }

        // This is the only editor in this class whose provider reports filtering as enabled.
        return new ValueChooserFilterHeaderEditor(column, createValueChooserFilterProvider(
                        valueLabelMap, true),
                        ValueChooserFilterHeaderEditor.MutualExclusivity.NONE,
                        getConverter(column), true);
    }

    protected FilterHeaderEditor createPatientClassFilterEditor(GenericTableColumn column,
                    LinkedHashMap visiblePatientClasses) {
        Map valueLabelMap = new LinkedHashMap();

        for (Iterator iter = visiblePatientClasses.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            WorklistPropertyKey worklistPropertyKey = (WorklistPropertyKey)entry.getValue();
            // A missing property is treated as an error here, whereas missing organization or
            // location labels fall back to the id.
            if (worklistPropertyKey == null) {
                throw new IllegalStateException("Patient class property should never be null. Was null for patient class " + (String)entry.getKey());
            }
            // Choices are keyed by the property code, not by the map key, so two entries with the
            // same code merge into one: the later label wins and the first entry's position is
            // kept.
            String propertyKey = worklistPropertyKey.getCode();
            String propertyValue = worklistPropertyKey.getHumanReadableCode();
            // A null human-readable code falls back to the code itself.
            if (propertyValue == null) {
                propertyValue = propertyKey;
            }
            valueLabelMap.put(propertyKey, new ValueDescriptionLabel(propertyKey, propertyValue));
        }

        return new ValueChooserFilterHeaderEditor(column, createValueChooserFilterProvider(
                        valueLabelMap, false),
                        ValueChooserFilterHeaderEditor.MutualExclusivity.NONE,
                        getConverter(column), true);
    }

    protected FilterHeaderEditor createModalityFilterEditor(GenericTableColumn column, Map allVisibleModalities) {
        Map valueLabelMap = new LinkedHashMap();

        for (Iterator iter = allVisibleModalities.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            // Keys and labels are copied as they are, with no fallback for a null label; a
            // non-String key or value throws ClassCastException.
            valueLabelMap.put(entry.getKey(), new ValueDescriptionLabel((String)entry.getKey(),
                            (String)entry.getValue()));
        }

        return new ValueChooserFilterHeaderEditor(column, createValueChooserFilterProvider(
                        valueLabelMap, false),
                        ValueChooserFilterHeaderEditor.MutualExclusivity.NONE,
                        getConverter(column), true);
    }

    protected FilterHeaderEditor createPriorityFilterEditor(GenericTableColumn column, Map allVisiblePriorities) {
        Map valueLabelMap = new LinkedHashMap();

        for (Iterator iter = allVisiblePriorities.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            // Keyed by the map key, while the label carries the property's code and human-readable
            // code; a null property throws NullPointerException.
            valueLabelMap.put(entry.getKey(),
                            new ValueDescriptionLabel(
                                            ((WorklistPropertyKey)entry.getValue()).getCode(),
                                            ((WorklistPropertyKey)entry.getValue()).getHumanReadableCode()));
        }

        return new ValueChooserFilterHeaderEditor(column, createValueChooserFilterProvider(
                        valueLabelMap, false),
                        ValueChooserFilterHeaderEditor.MutualExclusivity.NONE,
                        getConverter(column), true);
    }

    protected FilterHeaderEditor createImageCountFilterEditor(GenericTableColumn column, FilterValueConverter converter) {
        Map valueLabelMap = new LinkedHashMap();
        // A single choice, TRUE, which createImageCountFilterValueConverter renders in the header
        // as "With Images".
        valueLabelMap.put(Boolean.TRUE, new ValueDescriptionLabel("Hide Orders Without Images"));

        // The converter comes from the caller rather than from getConverter(column).
        return new ValueChooserFilterHeaderEditor(column, createValueChooserFilterProvider(
                        valueLabelMap, false),
                        ValueChooserFilterHeaderEditor.MutualExclusivity.NONE,
                        converter, false);
    }

    protected FilterHeaderEditor createDateFilterEditor(GenericTableColumn column,
                    Collection dateItems, final SearchDateItem defaultValue) {
        // Each SearchDateItem becomes its own key, in the collection's order, so the list order is
        // the order of the choices.
        final Map map = createDateValueLabelMap(dateItems);
        return createDateFilterEditor(column, defaultValue, map);
    }

    protected FilterHeaderEditor createDateFilterEditor(GenericTableColumn column,
                    final SearchDateItem defaultValue, final Map map) {
        // Reports the choices as mutually exclusive and preselects defaultValue; the parameter is
        // final so this anonymous class can capture it.
        ValueChooserFilterHeaderEditor.MutualExclusivity mutualExclusivity = new ValueChooserFilterHeaderEditor.MutualExclusivity() {
            @Override
            public Object getDefaultSelectedValue() {
                return defaultValue;
            }

            @Override
            public boolean isMutuallyExclusive() {
                return true;
            }
        };
        return new ValueChooserFilterHeaderEditor(column, createValueChooserFilterProvider(map, false), mutualExclusivity,
                        getConverter(column), false);
    }

    private Map createDateValueLabelMap(Collection items) {
        Map valueLabelMap = new LinkedHashMap();
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            // A collection element that is not a SearchDateItem throws ClassCastException.
            SearchDateItem item = (SearchDateItem)iter.next();
            valueLabelMap.put(item, new ValueDescriptionLabel(item.getLabel()));
        }
        return valueLabelMap;
    }

    /**
     * The provider returns the very map it was given, not a copy, so later changes to that map
     * reach the editor.
     */
    protected static ValueChooserFilterHeaderEditor.ValueChooserFilterProvider createValueChooserFilterProvider(
                    final Map map, final boolean filterEnabled) {
        return new ValueChooserFilterHeaderEditor.ValueChooserFilterProvider() {
            @Override
            public Map getValueLabelMap() {
                return map;
            }

            @Override
            public boolean isFilteringEnabled() {
                return filterEnabled;
            }
        };
    }

    protected static FilterValueConverter createDateFilterConverter(final GenericTableColumn column) {
        return new FilterValueConverter() {
            @Override
            public String convertToString(List filterValues) {
                // An empty selection produces empty header text.
                if (filterValues.isEmpty()) {
                    return "";
                } else {
                    // Only the first value is used; any further values are ignored.
                    Object dateItemObj = filterValues.get(0);

                    if (dateItemObj instanceof SearchDateItem) {
                        SearchDateItem dateItem = (SearchDateItem)dateItemObj;
                        // ALL_DATES also produces empty text, the same as having no selection.
                        if (SearchDateItem.ALL_DATES.equals(dateItem)) {
                            // No filter values indicates no filtering
                            return "";
                        } else {
                            return dateItem.getLabel();
                        }
                    } else {
                        // Any value other than a SearchDateItem is rejected.
                        throw new IllegalArgumentException("Unsupported " + column
                                        + " filter value: " + dateItemObj);
                    }
                }
            }

            @Override
            public List convertFromString(String value) {
                // Header text is never parsed back; every call throws.
                throw new UnsupportedOperationException("convertFromString not supported for the "
                                + column + " column");
            }
        };
    }

    /**
     * mapping is keyed by the string form of each filter value and holds WorklistPropertyKey
     * values.
     */
    protected static FilterValueConverter createWorklistPropertyKeyFilterValueConverter(final Map mapping) {
        return new FilterValueConverter() {
            private static final String SEPARATOR = "/";

            @Override
            public List convertFromString(String value) {
                throw new UnsupportedOperationException("convertFromString not supported");
            }

            @Override
            public String convertToString(List filterValues) {
                String showScreen = "";
                // Joins the human-readable codes with "/", e.g. values S and R mapped to Stat and
                // Routine give "Stat/Routine/" before the trailing separator is removed.
                for (Iterator iter = filterValues.iterator(); iter.hasNext();) {
                    Object value = iter.next();
                    WorklistPropertyKey worklistPropertyKeyObj = (WorklistPropertyKey)mapping.get(value.toString());
                    // A code missing from mapping still renders, through a key built for unknown
                    // values, instead of failing.
                    if (worklistPropertyKeyObj == null) {
                        worklistPropertyKeyObj = WorklistPropertyKey.buildUnknownWorklistPropertyKey(value.toString());
                    }
                    showScreen += worklistPropertyKeyObj.getHumanReadableCode();
                    showScreen += SEPARATOR;
                }
                // Removes only the separator added after the last value; an empty list leaves "".
                if (showScreen.endsWith(SEPARATOR)) {
                    showScreen = showScreen.substring(0, showScreen.length() - 1);
                }
                return showScreen;
            }
        };
    }

    protected static FilterValueConverter createImageCountFilterValueConverter() {
        return new FilterValueConverter() {
            @Override
            public List convertFromString(String value) {
                throw new UnsupportedOperationException("convertFromString not supported");
            }

            @Override
            public String convertToString(List filterValues) {
                // An empty selection produces empty header text.
                if (filterValues.isEmpty()) {
                    return "";
                } else {
                    Object bool = (filterValues.get(0));

                    if (bool instanceof Boolean) {
                        Boolean isLocal = (Boolean)bool;
                        // Only TRUE, the single choice that createImageCountFilterEditor offers,
                        // is supported; FALSE throws.
                        if (isLocal) {
                            return "With Images";
                        } else {
                            throw new IllegalArgumentException(
                                            "Unsupported image count filter: " + isLocal);
                        }
                    } else {
                        // Values that are not Boolean are rejected, and the message names their
                        // class.
                        throw new IllegalArgumentException(
                                        "IMAGE COUNT filter value requires Boolean value, not "
                                                        + bool + " of class "
                                                        + bool.getClass());
                    }
                }
            }
        };
    }

    protected static Collection createSearchStudyDateItems() {
        // The order listed here becomes the chooser's display order once it passes through
        // createDateFilterEditor.
        return CollectionUtilities.finalList(SearchDateItem.ALL_DATES,
                        SearchDateItem.TODAY,
                        SearchDateItem.LAST_12_HOURS, SearchDateItem.LAST_24_HOURS, SearchDateItem.LAST_48_HOURS,
                        SearchDateItem.LAST_7_DAYS, SearchDateItem.LAST_30_DAYS,
                        SearchDateItem._60_TO_90_DAYS, SearchDateItem.OVER_30_DAYS);
    }

    protected void addPatientAgeFilter(GenericTableColumn patientAge, boolean filterAt2kAgeOfProtection) {
        // When the flag is set, the column gets a mutually exclusive date chooser over the age
        // items, defaulting to SearchDateItem.ALL_DATES; otherwise it gets the no-filter pair.
        if (filterAt2kAgeOfProtection) {
            Collection filterableDates = createSearchPatientAgeItems();
            addValueChooserFilter(patientAge,
                            createDateFilterEditor(patientAge, filterableDates, SearchDateItem.ALL_DATES));
        } else {
            addEmptyFieldFilter(patientAge);
        }
    }

    protected static Collection createSearchPatientAgeItems() {
        // Three age choices, in this order: all ages, under 18, over 18.
        Collection dateItems = CollectionUtilities.finalList(SearchDateItem.ALL_AGES,
                        SearchDateItem.UNDER_18_YEARS, SearchDateItem.OVER_18_YEARS);
        return dateItems;
    }
}
