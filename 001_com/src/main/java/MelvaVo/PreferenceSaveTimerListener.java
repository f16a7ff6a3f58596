/*
 * Timer callback that restarts a preference save with the close flag and retry count captured when
 * the retry was scheduled. UserPreferencesManager.scheduleSave hands it to a one-shot Timer, whose
 * firing calls saveWithRetries.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreferenceSaveTimerListener implements ActionListener {
    final boolean saveAndClose;
    final int numRetriesLeft;
    final UserPreferencesManager owner;

    PreferenceSaveTimerListener(final UserPreferencesManager owner, boolean saveAndClose, int numRetriesLeft) {
        this.owner = owner;
        this.saveAndClose = saveAndClose;
        this.numRetriesLeft = numRetriesLeft;
    }

    public void actionPerformed(ActionEvent e) {
        owner.saveWithRetries(saveAndClose, numRetriesLeft);
    }
}
