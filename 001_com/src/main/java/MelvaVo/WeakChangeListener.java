/*
 * Forwards change events to a listener that is held only weakly, so registering through PacsSource
 * does not keep the listener alive. Once the listener has been collected, the wrapper removes
 * itself from the node that fired the event.
 */
package MelvaVo;

import java.lang.ref.WeakReference;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

class WeakChangeListener implements PreferenceChangeListener {

    private final WeakReference listenerRef;

    WeakChangeListener(PreferenceChangeListener listener) {

        super();

        listenerRef = new WeakReference(listener);

    }

    @Override
    public void preferenceChange(PreferenceChangeEvent event) {

        try {

            PreferenceChangeListener listener = (PreferenceChangeListener) listenerRef.get();

            if (listener != null) {
                listener.preferenceChange(event);
            } else {

                // The wrapped listener was garbage collected: unregister this wrapper.
                Preferences source = (Preferences) event.getSource();
                source.removePreferenceChangeListener(this);

            }

        } catch (Throwable throwable) {
            // Any Throwable from the listener or from unregistering is printed and not passed back
            // to the event dispatcher.
            throwable.printStackTrace();
        }

    }

}
