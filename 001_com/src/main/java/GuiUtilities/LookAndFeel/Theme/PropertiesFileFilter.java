package GuiUtilities.LookAndFeel.Theme;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class PropertiesFileFilter extends FileFilter
{
   public boolean accept(File file)
   {
      // The match is case-sensitive, and directories are accepted so that folders can be
      // navigated through this filter.
      return file.isDirectory() || file.getName().endsWith(".colors");
   }

   public String getDescription()
   {
      return "Theme properties file";
   }
}
