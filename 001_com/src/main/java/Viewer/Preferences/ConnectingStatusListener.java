/*
 * Animates the connecting status on the DICOM preference pane: each action event it receives
 * formats the localized connecting message with a run of dots and shows it through showStatus.
 */
package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

class ConnectingStatusListener implements ActionListener {

    final DicomPreferencePane preferencePane;
    int dotCount;

    ConnectingStatusListener(DicomPreferencePane preferencePane) {
        this.preferencePane = preferencePane;
        this.dotCount = 0;
    }

    public void actionPerformed(ActionEvent l) {
        // The run always starts with one dot and adds dotCount more, so as dotCount cycles 0, 1,
        // 2, 3 the message shows one to four dots and then wraps back to one.
        StringBuffer dots = new StringBuffer(3);
        dots.append(".");
        for (int i = 0; i < this.dotCount; i++) {
            dots.append(".");
        }
        this.preferencePane.showStatus(MessageFormat.format(PreferencesMessages.getLocalizedString("DicomPreferencePane.Connecting.Status.Message"), dots));

        this.dotCount++;
        if (this.dotCount > 3) this.dotCount = 0;
    }
}
