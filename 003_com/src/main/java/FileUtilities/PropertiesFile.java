/*
 * Keeps a Properties object tied to one file. load reads the file into it and then runs the
 * subclass's validate, and the store methods write it back through a temporary file that is
 * swapped into place. Subclasses implement validate, which can call requiredKey or requiredKeys,
 * and read values through getProperties. The file and the header comment passed to the constructor
 * are fixed for the object's life.
 */
package FileUtilities;

import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public abstract class PropertiesFile {
  public PropertiesFile(java.io.File file, final String comment) {
    mFile = file;
    mComment = comment;
  }

  public java.io.File getFile() {
    return mFile;
  }

  /**
   * @return true only if the File is already set and available for reading;
   * false otherwise
   */
  public boolean hasFile() {
    // Wraps hasValidFile so that a SecurityException from the file checks is logged and reported
    // as false instead of propagating.
    try {
      return hasValidFile();
    }
    catch (SecurityException exception) {
      DebugManager.getDefault().printException("Error getting the config file", exception);
    }
    return false;
  }

  public boolean hasValidFile() {
    final java.io.File file = getFile();
    return file != null &&
        file.exists() &&
        file.canRead();
  }

  public void load() throws IOException, MissingPropertiesException {
    final java.io.FileInputStream stream = new java.io.FileInputStream(getFile());
    // Properties.load adds to the entries already held, so a second load merges keys rather than
    // starting afresh.
    mProperties.load(stream);
    stream.close();

    try {
      validate();
    }
    catch (MissingPropertiesException exception) {
      // On failed validation the whole set is emptied, including entries from earlier loads, so no
      // partial data stays visible.
      mProperties.clear();
      throw exception;
    }
  }

  public void storeNewFile() throws IOException {
    final java.io.File file = getFile();

    if (!file.exists()) {
      file.createNewFile();
    }

    store(file);
  }

  public void store() throws IOException {
    java.io.File file = getFile();

    if(!file.exists()) {
      throw new FileNotFoundException("Not allowed to create new properties file");
    }

    store(file);
  }

  protected abstract void validate() throws MissingPropertiesException;

  protected Properties getProperties() {
    return mProperties;
  }

  protected void requiredKey(final String key) throws MissingPropertiesException {
    if (!mProperties.containsKey(key)) {
      throw new MissingPropertiesException(key);
    }
  }

  protected void requiredKeys(final String... keys) throws MissingPropertiesException {
    for (String key : keys) {
      requiredKey(key);
    }
  }

  private void store(java.io.File file) throws IOException {
    // The temporary file is created in the target's own directory, so the replacement happens
    // within that directory. The finally block deletes it whether or not the write and the
    // replacement succeed.
    final java.io.File tempFile = java.io.File.createTempFile("tempProperties", null, file.getAbsoluteFile()
        .getParentFile());
    try {
      final java.io.FileOutputStream stream = new java.io.FileOutputStream(tempFile);
      mProperties.store(stream, mComment);
      stream.close();
      if (!FileOperations.atomicReplace(tempFile, file)) {
        throw new IOException("Failed to update properties file [" + file + "]");
      }
    }
    finally {
      tempFile.delete();
    }
  }

  private final java.io.File mFile;
  private final Properties mProperties = new Properties();
  private final String mComment;

  public static class MissingPropertiesException extends Exception {
    MissingPropertiesException(final String property) {
      super(property);
    }
  }
}
