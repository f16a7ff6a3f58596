package FileUtilities;

import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 
 * A base class for implementing a validated java .properties file.
 * 
 * Specific properties implementations, should extend this class and add convenience accessors
 * 
 * 
 */

public abstract class PropertiesFile
{
    /**
     * Holds the properties that are parsed from the file
     */
    private final Properties mProperties = new Properties();

    /**
     * The comment to be inserted in the properties file when the method store() is called.
     */
    private final String mComment;

    /**
     * The underlying file
     */
    private final File mFile;

    /**
     * Constructs the properties file manager.
     * 
     * @param file The underlying file
     * @param comment The comment to be inserted in the properties file when the method store() is called.
     */
    public PropertiesFile(File file, String comment)
    {
        mFile = file;
        mComment = comment;
    }

    /**
     * Gets the underlying file.
     * 
     * @return File The file
     */
    public File getFile()
    {
        return mFile;
    }
    
    /**
     * Checks whether or not a valid file has been provided.
     * 
     * @return true if a readable, existing file has been set. false if it is null, the file does not exist,
     *         the existing file cannot be read, or access to it is denied.
     */
    public boolean hasFile()
    {
        try
        {
            return hasValidFile();
        }
        catch (SecurityException se)
        {
            DebugManager.getDefault().printException("Error getting the config file", se);
            return false;
        }
    }

    /**
     * Checks whether or not an existing, readable file has been provided
     * 
     * @return true if a file has been set, exists and can be read. false if it is null, does not exist,
     *         or if the existing file cannot be read.
     */
    public boolean hasValidFile()
    {
        // A null file, a missing file and an unreadable file all give false; a SecurityException
        // from the checks propagates here but is caught by hasFile().
        File configFile = getFile();
        return configFile != null && configFile.exists() && configFile.canRead();
    }

    /**
     * 
     * @throws IOException if there is a problem reading from the properties file.
     * @throws MissingPropertiesException if the declared required properties are missing from the loaded properties
     */
    public void load() throws IOException, MissingPropertiesException
    {
        // The stream is closed only when loading succeeds; an IOException from load() leaves it
        // open.
        FileInputStream propertyFileStream = new FileInputStream(getFile());
        mProperties.load(propertyFileStream);
        propertyFileStream.close();

        // Validation runs after parsing so subclasses can check keys through getProperties(); on
        // failure the properties are cleared so no partially valid state stays visible.
        try
        {
            validate();
        }
        catch (MissingPropertiesException mpe)
        {
            mProperties.clear();
            throw mpe;
        }
    }

    /**
     * Creates the properties file and stores the new properties with the specified
     * implementation comment.
     * @throws IOException
     */
    public void storeNewFile() throws IOException
    {
        // Unlike store(), this creates the file when it is missing; an existing file is simply
        // overwritten.
        File file = getFile();
        if (!file.exists())
        {
            file.createNewFile();
        }
        store(file);
    }

    /**
     * Stores the properties with the specified implementation comment.
     * 
     * @throws IOException
     */
    public void store() throws IOException
    {
        // Refuses to create a missing file, throwing FileNotFoundException; use storeNewFile() for
        // first creation.
        File file = getFile();
        if (!file.exists())
        {
            throw new FileNotFoundException("Not allowed to create new properties file");
        }
        store(file);
    }

    /**
     * 
     * @throws MissingPropertiesException when the implementation requires properties and none are found.
     */
    protected abstract void validate() throws MissingPropertiesException;

    /**
     * Return the implementations' properties
     * @return the loaded properties
     */
    protected Properties getProperties()
    {
        return mProperties;
    }

    /**
     * Ensures that the specified property is defined within the properties file.
     * 
     * @param key The property to check for
     * @throws MissingPropertiesException
     */
    protected void requiredKey(String key) throws MissingPropertiesException
    {
        // Only presence is checked; a key with an empty value still passes.
        if (!mProperties.containsKey(key))
        {
            throw new MissingPropertiesException(key);
        }
    }

    /**
     * Ensures that the specified set of properties is defined within the properties file.
     * 
     * @param keyValuePairs The properties to check for
     * @throws MissingPropertiesException
     */
    protected void requiredKeys(String... keyValuePairs)
        throws MissingPropertiesException
    {
        for (String key : keyValuePairs)
        {
            requiredKey(key);
        }
    }

    /**
     * Thrown when a previously loaded properties file is missing required properties.
     *
     */
    public static class MissingPropertiesException extends Exception
    {
        MissingPropertiesException(String property)
        {
            super(property);
        }
    }

    /**
     * Stores the properties at the given location
     * 
     * @param file The file to store the properties in
     * @throws IOException
     */
    private void store(File file) throws IOException
    {
        // The temp file is created in the target's own directory so the replace stays on one file
        // system.
        File tempFile = File.createTempFile("tempProperties", null, file.getAbsoluteFile().getParentFile());
        try
        {
            FileOutputStream os = new FileOutputStream(tempFile);
            // The comment is written as a header line; the current in-memory properties are
            // written, whatever was loaded.
            mProperties.store(os, mComment);
            os.close();
            if (!FileOperations.atomicReplace(tempFile, file))
            {
                throw new IOException("Failed to update properties file [" + file + "]");
            }
        }
        finally
        {
            // Always runs; after a successful replace the temp file is normally gone, so the
            // delete only cleans up on failure.
            tempFile.delete();
        }
    }
}
