/*
 * Preference entry holding a 30-column text field for the SecurView output file name. The field is
 * filled from the session when the entry is built, and save writes its text back through the
 * session's setter.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceEntry;

import java.awt.Component;

import javax.swing.JTextField;

class OutputFileNameField implements PreferenceEntry {
    private JTextField field;
    final SecurViewFrameExtender extender;

    OutputFileNameField(SecurViewFrameExtender extender) {
        this.extender = extender;
        this.field = new JTextField(this.extender.session.getOutputFileName(), 30);
    }

    @Override
    public void save() {
        this.extender.session.setOutputFileName(this.field.getText());
    }

    @Override
    public String getKey() {
        return "Output file name:";
    }

    @Override
    public Component getComponent() {
        return this.field;
    }
}
