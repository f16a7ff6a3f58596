/*
 * Adds a PACS name to the external viewer settings and stores it beside the base settings under
 * the PacsName key. The settings count as configured only when both the application path and the
 * PACS name are non-blank. Once markConfigured has been called, onLoad asks the application at the
 * stored path to shut down for this PACS name.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

public class PacsSettings extends ExternalViewerSettings {
   public static final String PACS_NAME_KEY = "PacsName";
   private String pacsName;
   private boolean configured;

   public PacsSettings(String rootPath, ViewerSession session, String name) {
      super(rootPath, session, name);
   }

   public boolean isConfigured() {
      return !StringCheck.isStringBlank(this.getApplicationPath()) && !StringCheck.isStringBlank(this.getPacsName());
   }

   @Override
   protected void writeSettings(PreferenceNodeManager settings) {
      super.writeSettings(settings);
      super.putIfNotNull(settings, "PacsName", this.pacsName);
   }

   @Override
   protected void loadFromPreferences(PreferenceNodeManager settings) {
      super.loadFromPreferences(settings);
      // A missing key leaves the name null.
      this.pacsName = settings.get("PacsName", (String)null);
   }

   @Override
   public void onLoad() {
      if(this.configured) {
         IntelliSpaceCommands.shutDownApplication(this.getApplicationPath(), this.pacsName);
      }

   }

   public String getPacsName() {
      this.loadSettings();
      return this.pacsName;
   }

   public void setPacsName(String pacsName) {
      this.pacsName = pacsName;
      this.refreshBounds();
   }

   public void markConfigured() {
      this.configured = true;
   }
}
