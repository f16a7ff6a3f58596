/*
 * Reads and writes datadir.config in the viewer installation directory through PropertiesFile. It
 * exposes the data directory, the low and high disk watermark fractions and an optional database
 * directory. validate requires the three main keys, and isValid also checks that each watermark
 * lies between 0 and 1, answering false instead of throwing. Getters for required keys throw
 * IllegalStateException when the key is absent, while the database directory getter falls back to
 * a caller-supplied default. The last group of methods are alternative names for the same
 * operations.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.PropertiesFile;

import com.syrobex.lib.logging.DebugManager;

import java.io.File;

public class DataDirConfig extends PropertiesFile
{
    private static final String DATA_DIR_KEY = "melvavo.data_directory";
    private static final String DISK_HIGH_WATERMARK_KEY = "melvavo.disk_high_watermark_fraction";
    private static final String DISK_LOW_WATERMARK_KEY = "melvavo.disk_low_watermark_fraction";
    private static final String DATABASE_DIR_KEY = "melvavo.database_directory";

    private static final String DATA_DIR_CONFIGURATION = "MelvaVo DataDir configuration";
    private static final String CONFIG_FILE_NAME = "datadir.config";

    /**
     * Binds to the config file in the installation directory; the package-private constructor
     * below accepts any file.
     */
    public DataDirConfig()
    {
        super(getConfigFile(), DATA_DIR_CONFIGURATION);
    }

    DataDirConfig(File configFile, String description)
    {
        super(configFile, description);
    }

    /*
     * (non-Javadoc)
     *
     * @see FileUtilities.PropertiesFile#validate()
     */
    @Override
    protected void validate() throws MissingPropertiesException
    {
        // Only these three keys are required; the database directory key is optional.
        requiredKey(DATA_DIR_KEY);
        requiredKey(DISK_HIGH_WATERMARK_KEY);
        requiredKey(DISK_LOW_WATERMARK_KEY);
    }

    /**
     * Verifies that all entries that are required for DataDir operations exist in the config file and that the
     * watermarks are fractions between 0 and 1.
     * @return - returns true if all entries exist in config file and are in range, false otherwise
     */
    public boolean isValid()
    {
        try {
            // The null test is never what fails, because getDataDir throws instead of returning
            // null. A missing key or unparsable number ends in the catch: "1.5" gives false by
            // range, and "abc" gives false through NumberFormatException.
            return (null != getDataDir())
                && (getDiskHighWatermark() >= 0) && (getDiskHighWatermark() <= 1)
                && (getDiskLowWatermark() >= 0) && (getDiskLowWatermark() <= 1);

        } catch (Exception e) {
            DebugManager.getDefault().printException("Cannot validate all entries, so DataDirConfig is not valid", e);
            return false;
        }
    }

    public String getDataDir()
    {
        String result = getProperties().getProperty(DATA_DIR_KEY);
        if (result == null) {
            // Throws rather than returning null, so callers never see a missing data directory as
            // null.
            throw new IllegalStateException(DATA_DIR_KEY + " does not exist");
        }
        return result;
    }

    public void setDataDir(String dataDir)
    {
        getProperties().setProperty(DATA_DIR_KEY, dataDir);
    }

    public double getDiskLowWatermark()
    {
        String lwMarkStr = getProperties().getProperty(DISK_LOW_WATERMARK_KEY);
        if (lwMarkStr == null) {
            throw new IllegalStateException(DISK_LOW_WATERMARK_KEY + " does not exist");
        }
        // parseDouble throws NumberFormatException for non-numeric text; there is no range check
        // here.
        return Double.parseDouble(lwMarkStr);
    }

    public void setDiskLowWatermark(double diskLwMark)
    {
        // String.valueOf writes 0.9 as "0.9", which the getter parses back to the same value.
        getProperties().setProperty(DISK_LOW_WATERMARK_KEY, String.valueOf(diskLwMark));
    }

    public double getDiskHighWatermark()
    {
        String hiMarkStr = getProperties().getProperty(DISK_HIGH_WATERMARK_KEY);
        if (hiMarkStr == null) {
            throw new IllegalStateException(DISK_HIGH_WATERMARK_KEY + " does not exist");
        }
        return Double.parseDouble(hiMarkStr);
    }

    public void setDiskHighWatermark(double diskHiMark)
    {
        getProperties().setProperty(DISK_HIGH_WATERMARK_KEY, String.valueOf(diskHiMark));
    }

    public String getDatabaseDirectory(String defaultLocation)
    {
        String result = getProperties().getProperty(DATABASE_DIR_KEY);
        if (result == null) {
            // Unlike the required keys, an absent entry returns the caller's default instead of
            // throwing.
            return defaultLocation;
        }
        return result;
    }

    public void setDatabaseDirectory(String databaseDirectory)
    {
        getProperties().setProperty(DATABASE_DIR_KEY, databaseDirectory);
    }

    public static boolean hasConfigFile()
    {
        try {
            File configFile = getConfigFile();
            // Any exception while locating the file is logged and reported as false.
            return configFile.exists() && configFile.canRead();
        } catch (Exception e) {
            DebugManager.getDefault().printException("Error getting the config file", e);
            return false;
        }
    }

    public static File getConfigFile()
    {
        // Resolved afresh on each call from the installation directory.
        File configDir = DicomStorageUtilities.getViewerInstallationDirectory();
        return new File(configDir, CONFIG_FILE_NAME);
    }

    /** The viewer's names for the data directory, the watermarks and the config file test. */
    public String getDataDirectory() {
        return getDataDir();
    }

    public void setDataDirectory(String dataDirectory) {
        setDataDir(dataDirectory);
    }

    public double getLowWatermarkFraction() {
        return getDiskLowWatermark();
    }

    public void setLowWatermarkFraction(double fraction) {
        setDiskLowWatermark(fraction);
    }

    public double getHighWatermarkFraction() {
        return getDiskHighWatermark();
    }

    public void setHighWatermarkFraction(double fraction) {
        setDiskHighWatermark(fraction);
    }

    public static boolean isConfigFileReadable() {
        return hasConfigFile();
    }
}
