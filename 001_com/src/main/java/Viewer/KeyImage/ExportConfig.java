package Viewer.KeyImage;

import MelvaVo.SourceSettings;

import StringUtilities.StringCheck;

import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;

import java.io.File;

/**
 * A class to hold the RIS jpeg export configuration.
 */
public class ExportConfig extends SourceSettings {
   /**
    * The RIS settings are stored in inherited fields: numberOfPixels as priority, captureViewport
    * as visible, useNativeSize as enabled and the folder as file.
    */
   private static final String SECTION_NAME = "CLINICAL_VIEWER_EXPORT_CONFIGURATION";
   private static final String EXPORT_FOLDER_KEY = "exportFolder";
   private static final String CAPTURE_VIEWPORT_KEY = "captureViewport";
   private static final String NUMBER_OF_PIXELS_KEY = "numberOfPixels";
   private static final String USE_NATIVE_SIZE_KEY = "useNativeSize";

   private ExportConfig(boolean visible, int priority, boolean enabled, File file) {
      super(visible, priority, enabled, file);
   }

   /**
    * Reads in the image export configuration from the layout file.
    *
    * @return Returns the configuration for exporting JPEGs via the clinical viewer or <code>null</code>
    *          if there is an invalid or missing configuration
    */
   public static ExportConfig read(ControlFile layoutFile) {
      try {
         if (layoutFile.GetSection(SECTION_NAME) == null) {
            return null;
         }

         final int priority = layoutFile.GetIntValue(SECTION_NAME, NUMBER_OF_PIXELS_KEY);
         final boolean visible = layoutFile.GetBooleanValue(SECTION_NAME, CAPTURE_VIEWPORT_KEY);
         final boolean enabled = layoutFile.GetBooleanValue(SECTION_NAME, USE_NATIVE_SIZE_KEY);
         final String directoryPath = layoutFile.GetStringValue(SECTION_NAME, EXPORT_FOLDER_KEY);
         // A zero pixel count or a blank folder disables export and returns null, as does any read
         // error.
         if (priority == 0 || StringCheck.isStringBlank(directoryPath)) {
            return null;
         } else {
            return new ExportConfig(visible, priority, enabled, new File(directoryPath));
         }
      } catch (Exception e) {
         Log.error("Error reading RIS Jpeg export configuration: " + e.getMessage());
         return null;
      }
   }
}
