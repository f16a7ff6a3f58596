/*
 * Document listener that treats any edit to a text field, whether an insert, a removal or an
 * attribute change, as a reason to show the owning GeAwPreferencesPanel's restart notice.
 */
package MelvaVo;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ConfigChangeListener implements DocumentListener {
    final GeAwPreferencesPanel panel;

    ConfigChangeListener(GeAwPreferencesPanel panel) {
        this.panel = panel;
    }

    public void changedUpdate(DocumentEvent event) {
        this.panel.showRestartNotice();
    }

    public void insertUpdate(DocumentEvent event) {
        this.panel.showRestartNotice();
    }

    public void removeUpdate(DocumentEvent event) {
        this.panel.showRestartNotice();
    }
}
