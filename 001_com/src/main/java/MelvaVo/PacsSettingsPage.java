/*
 * A preference page for editing the launcher command path and the PACS name. buildContents creates
 * two text fields filled in from the settings. saveSettings copies their text back and then calls
 * updateState on the callback action, so its enabled state follows the new values. saveSettings
 * relies on buildContents having run first, because the fields are null until then.
 */
package MelvaVo;

import Viewer.Preferences.PreferencePanel;
import Viewer.Session.ViewerSession;

import javax.swing.JTextField;

public class PacsSettingsPage extends PreferencePanel {
   private static final String PACS_NAME_LABEL = "PACS Name:";
   private final PacsSettings settings;
   private final IntelliSpacePortalAction pacsCallback;
   private JTextField pathField;
   private JTextField nameField;

   public PacsSettingsPage(ViewerSession session, PacsSettings settings, IntelliSpacePortalAction pacsCallback, String pageHelpID) {
      super(pageHelpID, session.getPreferences().getPreferenceNode());
      this.settings = settings;
      this.pacsCallback = pacsCallback;
   }

   @Override
   public void buildContents() {
      this.pathField = new JTextField(this.settings.getApplicationPath(), 30);
      this.pathField.setToolTipText("Enter the full file path of the IntelliSpace Portal plug-in executable.");
      super.addLabeledRow(this.commandLabel(), this.pathField);
      this.nameField = new JTextField(this.settings.getPacsName(), 30);
      this.nameField.setToolTipText("Enter the PACS device name, as it is known to the IntelliSpace Portal.");
      super.addLabeledRow("PACS Name:", this.nameField);
      super.addVerticalGlue();
   }

   private String commandLabel() {
      // The label reuses the panel's own name; for example, a panel named Viewer shows "Viewer
      // Command:".
      return this.getName() + " Command:";
   }

   @Override
   public void saveSettings() {
      this.settings.setApplicationPath(this.pathField.getText());
      this.settings.setPacsName(this.nameField.getText());
      // This runs after both values are stored, so the state check sees the new path and name.
      this.pacsCallback.updateState();
   }
}
