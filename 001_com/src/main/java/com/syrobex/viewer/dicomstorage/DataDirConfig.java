/*
 * Reads and writes the data-directory settings kept in a properties file under the install
 * directory: a data directory, high and low disk watermark fractions, and an optional database
 * directory. validate names the three keys that must be present. The typed getters throw
 * IllegalStateException when a key is absent, and isValid turns any such failure into false.
 * Setters write their values as strings through getProperties().
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.PropertiesFile;
import FileUtilities.PropertiesFile.MissingPropertiesException;

import com.syrobex.lib.logging.DebugManager;

import java.io.File;

public class DataDirConfig extends PropertiesFile {
  private static final String DATA_DIRECTORY_KEY = "melvavo.data_directory";
  private static final String HIGH_WATERMARK_KEY = "melvavo.disk_high_watermark_fraction";
  private static final String LOW_WATERMARK_KEY = "melvavo.disk_low_watermark_fraction";
  private static final String DATABASE_DIRECTORY_KEY = "melvavo.database_directory";
  private static final String DESCRIPTION = "MelvaVo DataDir configuration";
  private static final String CONFIG_FILE_NAME = "datadir.config";

  public DataDirConfig() {
    super(getConfigFile(), DESCRIPTION);
  }

  /**
   * Lets a caller point the config at any file and description instead of datadir.config in the
   * install directory.
   */
  DataDirConfig(File file, String description) {
    super(file, description);
  }

  @Override
  protected void validate() throws MissingPropertiesException {
    // The database directory is not required because getDatabaseDirectory falls back to the
    // caller's default when it is absent.
    requiredKey(DATA_DIRECTORY_KEY);
    requiredKey(HIGH_WATERMARK_KEY);
    requiredKey(LOW_WATERMARK_KEY);
  }

  public boolean isValid() {
    try {
      // Each fraction must parse and lie in 0.0 to 1.0 inclusive: "0.95" passes and "1.5" returns
      // false. "abc" makes parseDouble throw NumberFormatException, which the catch below turns
      // into false.
      return getDataDirectory() != null
          && getHighWatermarkFraction() >= 0.0 && getHighWatermarkFraction() <= 1.0
          && getLowWatermarkFraction() >= 0.0 && getLowWatermarkFraction() <= 1.0;
    } catch (Exception e) {
      DebugManager.getDefault().printException("Cannot validate all entries, "
          + "so DataDirConfig is not valid", e);
      return false;
    }
  }

  public String getDataDirectory() {
    String data = getProperties().getProperty(DATA_DIRECTORY_KEY);
    if (data == null) {
      throw new IllegalStateException("melvavo.data_directory does not exist");
    }
    return data;
  }

  public void setDataDirectory(String dataDir) {
    getProperties().setProperty(DATA_DIRECTORY_KEY, dataDir);
  }

  public double getLowWatermarkFraction() {
    String fraction = getProperties().getProperty(LOW_WATERMARK_KEY);
    if (fraction == null) {
      throw new IllegalStateException("melvavo.disk_low_watermark_fraction does not exist");
    }
    // Non-numeric text throws NumberFormatException to the caller; only isValid catches it.
    return Double.parseDouble(fraction);
  }

  public void setLowWatermarkFraction(double fraction) {
    // Stored via String.valueOf, so 0.9 becomes "0.9", which the getter parses back.
    getProperties().setProperty(LOW_WATERMARK_KEY, String.valueOf(fraction));
  }

  public double getHighWatermarkFraction() {
    String fraction = getProperties().getProperty(HIGH_WATERMARK_KEY);
    if (fraction == null) {
      throw new IllegalStateException("melvavo.disk_high_watermark_fraction does not exist");
    }
    return Double.parseDouble(fraction);
  }

  public void setHighWatermarkFraction(double fraction) {
    getProperties().setProperty(HIGH_WATERMARK_KEY, String.valueOf(fraction));
  }

  public String getDatabaseDirectory(String delfaultDir) {
    String databaseDir = getProperties().getProperty(DATABASE_DIRECTORY_KEY);
    if (databaseDir == null) {
      return delfaultDir;
    }
    return databaseDir;
  }

  public void setDatabaseDirectory(String databaseDir) {
    getProperties().setProperty(DATABASE_DIRECTORY_KEY, databaseDir);
  }

  /**
   * Any exception while locating the file, such as one from DicomStorageUtils.getInstallDir, is
   * logged and reported as unreadable.
   */
  public static boolean isConfigFileReadable() {
    try {
      File configFile = getConfigFile();
      return configFile.exists() && configFile.canRead();
    } catch (Exception e) {
      DebugManager.getDefault().printException("Error getting the config file", e);
      return false;
    }
  }

  public static File getConfigFile() {
    return new File(DicomStorageUtils.getInstallDir(), CONFIG_FILE_NAME);
  }
}
