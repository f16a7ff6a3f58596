/*
 * Decides which directories the data directory chooser offers, and how that choice is described,
 * from whether the pane reports DICOM storage as enabled.
 */
package Viewer.Preferences;

import FileUtilities.FileOperations;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts writable directories, excluding the system temp directory when DICOM storage is available.
 */
class DataDirectoryFileFilter extends FileFilter
{
    final LocalStoragePreferencePane pane;
    
    DataDirectoryFileFilter(LocalStoragePreferencePane pane)
    {        
        this.pane = pane;
    }
    
    @Override
    public boolean accept(File file)
    {       
        // With storage enabled, any path that starts with the canonical system temp path is
        // refused, even if it is writable.
        if (pane.isStorageEnabled() && pane.isInTempDirectory(file.getAbsolutePath()))
        {
            return false;
        }
        // Outside that case, acceptance depends only on the OS-specific writability check.
        return FileOperations.canWriteDirectoryOSSpecific(file);
    }

    @Override
    public String getDescription()
    {
        // The description key follows the same storage mode that decides the temp-directory rule.
        if (pane.isStorageEnabled())
        {
            return PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.AddDataDirectory.Action1.Description");
        }
        else
        {
            return PreferencesMessages.getLocalizedString("LocalStoragePreferencePane.AddDataDirectory.Action2.Description");
        }
    }

}
