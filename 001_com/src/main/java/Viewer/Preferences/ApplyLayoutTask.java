/*
 * Runnable that, when run, removes the owner pane's layout4 protocol from that pane's
 * layoutPreferences.
 */
package Viewer.Preferences;

class ApplyLayoutTask implements Runnable {
    private final ModalityPreferencePane owner;

    ApplyLayoutTask ( ModalityPreferencePane modalityPreferencePane ) {
        super ( );
        owner = modalityPreferencePane;
    }

    public void run ( ) {
        owner.layoutPreferences.removeLayoutProtocol( owner.layout4 );
    }
}
