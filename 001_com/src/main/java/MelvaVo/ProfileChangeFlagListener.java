/*
 * Marks the ModalityLayoutStore2 dirty on any preference change, so its next getLayoutProtocol
 * rebuilds the default protocol.
 */
package MelvaVo;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

class ProfileChangeFlagListener implements PreferenceChangeListener {

    final ModalityLayoutStore2 store;

    ProfileChangeFlagListener(ModalityLayoutStore2 store) {

        this.store = store;

    }

    @Override
    public void preferenceChange(PreferenceChangeEvent event) {

        store.dirty = true;

    }

}
