package MelvaVo;

import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.patientsearch.lib.DisplayFieldParameters;
import com.syrobex.patientsearch.lib.SearchConfiguration;
import com.syrobex.patientsearch.lib.SearchField;
import com.syrobex.table.lib.TableColumnProperties;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A search configuration implementation that handles missing control file
 * keys by using default values.
 */
class DefaultingSearchConfiguration
        extends SearchConfiguration {
    final PatientSearchConfig owner;

    DefaultingSearchConfiguration(PatientSearchConfig owner, String language,
                                  Map configKeys)
            throws ControlFileException {
        // The owner is assigned only after super returns. Any callback the superclass constructor
        // makes will therefore see a null owner, which none of these overrides uses.
        super(language, configKeys);
        this.owner = owner;
    }

    /**
     * Handles a missing search field key by using the appropriate default
     * value.
     *
     * @param index ID of the missing search field (zero-based)
     * @return The default value for this search field, or null
     */
    @Override
    protected SearchField handleSearchFieldNotFound(int index)
            throws ControlFileException {
        String key = SearchField.getConfigKey(index);
        SearchField result;
        // Indices beyond the default array return null, which drops the field instead of failing.
        if (index < PatientSearchConfig.defaultSearchFields.length) {
            DebugUtilities.printWarning("Did not find search field key '"
                    + key + "' in section '" + PatientSearchConfig.searchFormSection
                    + "'. Using default value.");
            result = PatientSearchConfig.defaultSearchFields[index];
        } else {
            DebugUtilities.printWarning("Did not find search field key '"
                    + key + "' in section '" + PatientSearchConfig.searchFormSection
                    + "'. We don't have a default value, so we will just "
                    + "ignore this field.");
            result = null;
        }
        return result;
    }

    @Override
    protected List handleDisplayFieldsNotFound(boolean isStudy)
            throws ControlFileException {
        String prefix = DisplayFieldParameters.getConfigKeyPrefix(isStudy);
        DebugUtilities.printWarning(
                "Did not find any display field keys (starting with "
                        + prefix
                        + ") in section '"
                        + PatientSearchConfig.searchFormSection + "'. Using default values.");
        // The list returned is fixed-size and backed by the shared static array.
        return Arrays.asList(isStudy ? PatientSearchConfig.defaultStudyColumns
                : PatientSearchConfig.defaultSeriesColumns);
    }

    /**
     * Adjusts the result table columns for the scale used in this
     * application.
     */
    @Override
    protected TableColumnProperties customizeColumn(
            TableColumnProperties column) {
        // This hardcodes 12 rather than using the scale constant, so both must change together.
        // Example: a width of 14 becomes 168.
        return new TableColumnProperties(
                column.getKey(),
                column.getColumnWidth()
                        * 12,
                column.getFieldName());
    }
}
