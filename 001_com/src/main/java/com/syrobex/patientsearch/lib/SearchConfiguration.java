package com.syrobex.patientsearch.lib;

import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.table.lib.TableColumnProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The patient search form read from the search form section of the control file. Search fields
 * are keyed by SearchField.getConfigKey and valued "name|label|code|database field"; result
 * columns are keyed as DisplayFieldParameters says. Subclasses supply what the section lacks.
 */
public class SearchConfiguration {

    /**
     * The search form has at least the six standard fields: patient id and name, accession number,
     * referring physician, study and series descriptions.
     */
    private static final int STANDARD_SEARCH_FIELD_COUNT = 6;
    private static final String FIELD_SEPARATOR = "\\|";

    private final String mLanguage;
    private final List mSearchFields = new ArrayList();
    private final Map mStudyDisplayFieldMap;
    private final Map mSeriesDisplayFieldMap;

    /**
     * Only English search forms exist; the language is kept for the section it came from.
     */
    public SearchConfiguration(String language, Map configKeys) throws ControlFileException {
        mLanguage = language;
        Map keys = configKeys == null ? Collections.EMPTY_MAP : configKeys;
        int fieldCount = STANDARD_SEARCH_FIELD_COUNT;
        while (keys.containsKey(SearchField.getConfigKey(fieldCount))) {
            fieldCount++;
        }
        for (int index = 0; index < fieldCount; index++) {
            String value = (String) keys.get(SearchField.getConfigKey(index));
            mSearchFields.add(value == null ? handleSearchFieldNotFound(index) : parseSearchField(index, value));
        }
        mStudyDisplayFieldMap = readDisplayFields(keys, true);
        mSeriesDisplayFieldMap = readDisplayFields(keys, false);
    }

    /**
     * The delimiter between the patient ids of a query sent to the search servlet.
     */
    public static String getPatientIdDelimiter(boolean backslashDelimiter) {
        return backslashDelimiter ? "\\" : "^";
    }

    /**
     * The field at the index, or null when the form has none there.
     */
    public SearchField getSearchField(int index) {
        return index < mSearchFields.size() ? (SearchField) mSearchFields.get(index) : null;
    }

    /**
     * The field of the name, such as "patientId", or null when the form has none.
     */
    public SearchField getSearchField(String name) {
        for (Iterator it = mSearchFields.iterator(); it.hasNext();) {
            SearchField field = (SearchField) it.next();
            if (field != null && field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    /**
     * The study result columns in form order, keyed by the attribute each shows.
     */
    public Map getStudyDisplayFieldMap() {
        return mStudyDisplayFieldMap;
    }

    public Map getSeriesDisplayFieldMap() {
        return mSeriesDisplayFieldMap;
    }

    /**
     * Called for each standard field the section lacks; the result takes its place, null leaving
     * the place empty.
     */
    protected SearchField handleSearchFieldNotFound(int index) throws ControlFileException {
        throw new ControlFileException("Missing search field key " + SearchField.getConfigKey(index)
                + " in the " + mLanguage + " search form");
    }

    /**
     * Called when the section has no column of the level; returns the TableColumnProperties to use.
     */
    protected List handleDisplayFieldsNotFound(boolean isStudy) throws ControlFileException {
        throw new ControlFileException("No " + DisplayFieldParameters.getConfigKeyPrefix(isStudy)
                + " keys in the " + mLanguage + " search form");
    }

    /**
     * Lets a subclass adjust each column read from the section; returns it unchanged.
     */
    protected TableColumnProperties customizeColumn(TableColumnProperties column) {
        return column;
    }

    private static SearchField parseSearchField(int index, String value) throws ControlFileException {
        String[] parts = value.split(FIELD_SEPARATOR, -1);
        if (parts.length != 4) {
            throw new ControlFileException("Invalid search field " + SearchField.getConfigKey(index) + ": " + value);
        }
        return new SearchField(parts[0].trim(), parts[1].trim(), parts[2].trim(), parts[3].trim());
    }

    private Map readDisplayFields(Map keys, boolean isStudy) throws ControlFileException {
        String prefix = DisplayFieldParameters.getConfigKeyPrefix(isStudy);
        List columns = new ArrayList();
        for (int number = 1; keys.containsKey(prefix + number); number++) {
            columns.add(customizeColumn(parseColumn(prefix + number, (String) keys.get(prefix + number))));
        }
        if (columns.isEmpty()) {
            columns = handleDisplayFieldsNotFound(isStudy);
        }
        Map map = new LinkedHashMap();
        for (Iterator it = columns.iterator(); it.hasNext();) {
            TableColumnProperties column = (TableColumnProperties) it.next();
            map.put(column.getKey(), column);
        }
        return Collections.unmodifiableMap(map);
    }

    private static TableColumnProperties parseColumn(String key, String value) throws ControlFileException {
        String[] parts = value.split(FIELD_SEPARATOR, -1);
        try {
            if (parts.length == 3) {
                return new TableColumnProperties(parts[0].trim(), Integer.parseInt(parts[1].trim()), parts[2].trim());
            }
        } catch (NumberFormatException e) {
            throw new ControlFileException("Invalid column width in " + key + ": " + value, e);
        }
        throw new ControlFileException("Invalid column " + key + ": " + value);
    }
}
