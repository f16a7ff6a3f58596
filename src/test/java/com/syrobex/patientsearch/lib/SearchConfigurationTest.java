/*
 * Checks how SearchConfiguration reads the key map of a search form: the standard search fields by
 * index and by name, and the study and series display columns keyed by their field code. A missing
 * standard field or a non-numeric column width must throw ControlFileException. The file also
 * checks how StudyKey and SeriesKey split key lines, and that PatientNameTreatment is looked up by
 * exact name.
 */
package com.syrobex.patientsearch.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.table.lib.TableColumnProperties;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class SearchConfigurationTest {

    /**
     * Six search fields go under SearchField's config keys 0 to 5, each valued
     * name|label|flag|field, and three columns are valued title|width|code. LinkedHashMap keeps
     * the study columns in insertion order.
     */
    private static Map searchForm() {
        Map keys = new LinkedHashMap();
        String[] names = {"patientId", "patientName", "accessionNumber", "referringPhysician", "studyDescription",
                "seriesDescription"};
        for (int i = 0; i < names.length; i++) {
            // For index 1 this gives "patientName|Label 1|B|StudyLevel.Field1".
            keys.put(SearchField.getConfigKey(i), names[i] + "|Label " + i + "|B|StudyLevel.Field" + i);
        }
        keys.put("studyColumn1", "Patient Name|20|PName");
        keys.put("studyColumn2", "Acc. No.|12|AccNum");
        keys.put("seriesColumn1", "Series #|8|SerNum");
        return keys;
    }

    @Test
    public void readsSearchFieldsAndColumnsOfTheForm() throws Exception {
        SearchConfiguration config = new SearchConfiguration("en", searchForm());

        assertEquals("Label 1", config.getSearchField("patientName").getLabel());
        assertEquals("accessionNumber", config.getSearchField(2).getName());
        // Only indexes 0 to 5 exist, so index 6 is expected to give null rather than an exception.
        assertNull(config.getSearchField(6));
        // The study map's keys are the column codes, in the order studyColumn1 then studyColumn2.
        assertEquals(Arrays.asList("PName", "AccNum"), new ArrayList(config.getStudyDisplayFieldMap().keySet()));
        TableColumnProperties column = (TableColumnProperties) config.getSeriesDisplayFieldMap().get("SerNum");
        assertEquals("Series #", column.getFieldName());
        assertEquals(8, column.getColumnWidth());
    }

    @Test(expected = ControlFileException.class)
    public void missingStandardFieldIsAnError() throws Exception {
        Map keys = searchForm();
        // Removes the referringPhysician entry, one of the six standard fields.
        keys.remove(SearchField.getConfigKey(3));
        new SearchConfiguration("en", keys);
    }

    @Test(expected = ControlFileException.class)
    public void columnWithoutWidthIsAnError() throws Exception {
        Map keys = searchForm();
        // The width "wide" is not a number.
        keys.put("studyColumn3", "Study Date|wide|StuDate");
        new SearchConfiguration("en", keys);
    }

    @Test
    public void keyLinesAreToldFromDataLines() {
        // A line of identifiers is split on '|' into its keys. A line of digits and dotted numbers
        // is expected to give no keys, and so is null.
        assertEquals(Arrays.asList("PatID", "XXX", "Ser%"), StudyKey.parseKeys("PatID|XXX|Ser%"));
        assertEquals(0, StudyKey.parseKeys("12345|1.2.3|2").size());
        assertEquals(0, SeriesKey.parseKeys(null).size());
    }

    @Test
    public void nameTreatmentIsReadByItsNameOnly() {
        assertSame(PatientNameTreatment.WILDCARD_COMMA, PatientNameTreatment.getInstance("wildcardComma"));
        // Lookup matches the exact constant name only, so a spaced variant or null gives null.
        assertNull(PatientNameTreatment.getInstance("wildcard comma"));
        assertNull(PatientNameTreatment.getInstance(null));
    }
}
