/*
 * Reacts to changes in the language combo box. If the placeholder is selected it clears the
 * message label; otherwise it shows the restart message with the warning icon. Swing fires this
 * for both the deselected and the newly selected item, but each call reads the current selection,
 * so both calls leave the label in the same state.
 */
package Viewer.Preferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class LanguageSelectionListener implements ItemListener {

    final ApplicationLanguagePane owner;

    LanguageSelectionListener(final ApplicationLanguagePane owner) {
        this.owner = owner;
    }

    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {

        final String languageSelection = (String)owner.languageComboBox.getSelectedItem();
        if (ApplicationLanguagePane.selectPrompt.equals(languageSelection)) {
            owner.messageLabel.setText("");
            owner.messageLabel.setIcon(null);
        } else {
            owner.messageLabel.setText(ApplicationLanguagePane.mustRestartMessage);
            owner.messageLabel.setIcon(ApplicationLanguagePane.warningIcon);
        }
    }
}
