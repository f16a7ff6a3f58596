/*
 * Filters the licence dialog's listing: directories pass whatever their name, so the user can
 * browse into them.
 */
package MelvaVo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and license files in the licence wizard's file dialog.
 */
class LicenseFileFilter extends FileFilter
{
   final LicenseFileSelectionPanel panel;

   LicenseFileFilter(LicenseFileSelectionPanel panel)
   {
      this.panel = panel;
   }

   @Override
   public boolean accept(File file)
   {
      // The file name is lowercased before it is compared with the licence extension.
      return file.isDirectory()
         || file.getName().toLowerCase().endsWith(LicenseFileSelectionPanel.LICENSE_EXTENSION);
   }

   @Override
   public String getDescription()
   {
      return "License files (*" + LicenseFileSelectionPanel.LICENSE_EXTENSION + ")";
   }
}
