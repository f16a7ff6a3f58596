/*
 * Keeps properties in data.properties inside the given directory. setDicomDir records a path under
 * the DICOMDir key, and validate accepts any contents.
 */
package com.syrobex.viewer.convergent;

import FileUtilities.PropertiesFile;
import FileUtilities.PropertiesFile.MissingPropertiesException;

import java.io.File;
import java.util.Properties;

/**
 * Properties file stored as "data.properties" inside a DICOM directory.
 */
class DicomDirPropertiesFile
    extends PropertiesFile
{
    private static final String dataFileName = "data.properties";
    static final String dicomDirKey = "DICOMDir";

    public DicomDirPropertiesFile(String dicomDir, String key)
    {
        super(dataFile(dicomDir), key);
    }

    private static File dataFile(String dicomDir)
    {
        return new File(dicomDir + File.separator + dataFileName);
    }

    void setDicomDir(String dicomDir)
    {
        // Only the in-memory Properties object changes; nothing in this class saves it.
        Properties props = getProperties();

        props.setProperty(dicomDirKey, dicomDir);
    }

    @Override
    protected void validate()
        throws MissingPropertiesException
    {
        // nothing to validate
    }
}
