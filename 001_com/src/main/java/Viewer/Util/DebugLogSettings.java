package Viewer.Util;

import FileUtilities.PropertiesFile;
import FileUtilities.PropertiesFileUtils;

import StringUtilities.StringSplit;

import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.dicomstorage.DicomStorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

/**
 * This class encapsulates information stored in the loadable properties debug configuration file. These values
 * are typically only used for diagnostic purposes. This class is designed to simplify and standardize access
 * to these properties by providing meaningful names for the properties and reasonable defaults if the property
 * isn't present.
 *
 * "MelvaVoDebug.config" is the name of the config file.
 *
 * "melvavo.log.series_set"    will log series set objects
 * "melvavo.log.memory_usage"  will log JVM memory usage
 * "melvavo.log.garbage_collector" will log garbage collection stats
 * "melvavo.log.auto_upload" will enable auto upload of the debug log
 *
 * Add the property to the file like this example:
 * melvavo.log.series_set=true
 *
 */
public class DebugLogSettings extends PropertiesFile {

    private static final String SERIES_SET_KEY = "melvavo.log.series_set";

    private static final String MEMORY_USAGE_KEY = "melvavo.log.memory_usage";

    private static final String GARBAGE_COLLECTOR_KEY = "melvavo.log.garbage_collector";

    private static final String AUTO_UPLOAD_KEY = "melvavo.log.auto_upload";

    private static final String ADDITIONAL_FILES_KEY = "melvavo.log.additional_files";

    private static final String DEBUG_MODE_KEY = "melvavo.log.debug_mode";

    private static final double MAX_MEMORY_FRACTION = 0.5;
    private static final String RESTRICTED_MEMORY_FRACTION_KEY = "melvavo.restricted_memory_fraction";

    private static final String DEBUG_FILE_TITLE = "MelvaVo Debug configuration";
    private static final String CONFIG_FILE_NAME = "MelvaVoDebug.config";
    /**
     * The platform path-list separator, e.g. ";" on Windows and ":" elsewhere.
     */
    private static final String PATH_SEPARATOR = System.getProperty("path.separator");

    private final String separator;

    public static DebugLogSettings create() {
        return new DebugLogSettings();
    }

    private DebugLogSettings() {
        // Reads the config file from the install directory and splits lists on the platform
        // separator.
        this(defaultConfigFile(), PATH_SEPARATOR);
    }

    /**
     * Package-private so another file and separator can be supplied.
     */
    DebugLogSettings(File file, String separator) {
        super(file, DEBUG_FILE_TITLE);
        this.separator = separator;
        // A missing file is not an error; every getter then returns its default.
        if(this.hasFile()){
            try {
                // Load failures are only logged, so settings fall back to defaults rather than
                // throwing.
                this.load();
            } catch (IOException e) {
                Log.warning("There was a problem loading the properties file: " + file);
            } catch (PropertiesFile.MissingPropertiesException e) {
                Log.warning("There was an error parsing the properties file: " + file);
            }
        }
    }

    @Override
    protected void validate() throws PropertiesFile.MissingPropertiesException {
        // No requirements for this file
    }

    public boolean isSeriesSetLogged(){
        String seriesSet = getProperties().getProperty(SERIES_SET_KEY);
        if(seriesSet == null) {
            return false;
        }
        // Only "true", in any case, enables logging; any other text counts as false.
        return Boolean.parseBoolean(seriesSet);
    }

    public boolean isMemoryUsageLogged(){
        String memoryUsage = getProperties().getProperty(MEMORY_USAGE_KEY);
        if(memoryUsage == null) {
            return false;
        }
        return Boolean.parseBoolean(memoryUsage);
    }

    public boolean isGarbageCollectorLogged(){
        String garbageCollector = getProperties().getProperty(GARBAGE_COLLECTOR_KEY);
        if(garbageCollector == null) {
            return false;
        }
        return Boolean.parseBoolean(garbageCollector);
    }

    public boolean isAutoUploadEnabled() {
        String autoUpload = getProperties().getProperty(AUTO_UPLOAD_KEY);
        if(autoUpload == null) {
            return false;
        }
        return Boolean.parseBoolean(autoUpload);
    }

    public boolean isDebugMode(){
        // parseBoolean already returns false for null, so no null check is needed.
        return Boolean.parseBoolean(getProperties().getProperty(DEBUG_MODE_KEY));
    }

    public double getRestrictedMemoryFraction(double defaultLimit) {
        String memoryFraction = getProperties().getProperty(RESTRICTED_MEMORY_FRACTION_KEY);
        if (memoryFraction == null) {
            return defaultLimit;
        }
        try {
            // Clamped to [defaultLimit, 0.5]: e.g. with default 0.3, "0.9" gives 0.5 and "0.1"
            // gives 0.3. If defaultLimit is above 0.5, the result is always 0.5.
            return Math.min(MAX_MEMORY_FRACTION, Math.max(defaultLimit, Double.parseDouble(memoryFraction)));
        } catch (Throwable ignore) {
            return defaultLimit;
        }
    }

    public Set<String> getAdditionalFiles () {
        String additionalFiles = getProperties().getProperty(ADDITIONAL_FILES_KEY);
        if (additionalFiles == null) {
            return Collections.emptySet();
        }

        // Entries are split on the configured separator
        return ImmutableSet.copyOf(StringSplit.split(PropertiesFileUtils.parsePropertyWithoutEscaping(getFile(), ADDITIONAL_FILES_KEY),
                separator, true, true));
    }

    private static File defaultConfigFile() {
        return new File(DicomStorageUtils.getInstallDir(), CONFIG_FILE_NAME);
    }
}
