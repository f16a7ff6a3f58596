/*
 * Preference entry holding a 30-column text field for the SecurView output path. The field is
 * loaded from the session when the entry is built, and save writes its text back through the
 * session's setter.
 */
package MelvaVo;

import Viewer.Preferences.PreferenceEntry;

import java.awt.Component;

import javax.swing.JTextField;

class OutputPathField implements PreferenceEntry {
    private JTextField field;
    final SecurViewFrameExtender extender;

    OutputPathField(SecurViewFrameExtender extender) {
        this.extender = extender;
        this.field = new JTextField(this.extender.session.getOutputFilePath(), 30);
    }

    @Override
    public void save() {
        this.extender.session.setOutputFilePath(this.field.getText());
    }

    @Override
    public String getKey() {
        return "Output file path:";
    }

    @Override
    public Component getComponent() {
        return this.field;
    }
}
