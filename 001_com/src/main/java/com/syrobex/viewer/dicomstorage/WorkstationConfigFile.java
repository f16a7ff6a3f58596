/*
 * Ties the generic properties-file base class to the workstation config.
 */
package com.syrobex.viewer.dicomstorage;

import FileUtilities.PropertiesFile;

import java.io.File;
import java.util.Properties;

class WorkstationConfigFile extends PropertiesFile
{
    public WorkstationConfigFile(final File propertiesFile, final String comments)
    {
        super(propertiesFile, comments);
    }

    /**
     * The check is empty, so loading never fails because of missing keys.
     */
    protected void validate() throws MissingPropertiesException
    {
    }

    /**
     * Exposes the inherited properties through a public method.
     */
    public Properties getProperties()
    {
        return super.getProperties();
    }
}
