/*
 * Polls the owner pane's DICOM service status every five seconds while the pane is part of a
 * displayed component hierarchy. ancestorAdded starts a Swing timer whose ticks call
 * refreshDicomServiceStatus on the event dispatch thread, and ancestorRemoved stops it.
 */
package Viewer.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class  RefreshTimerListener implements ActionListener, AncestorListener {
    
    private Timer refreshTimer;
    final LocalStoragePreferencePane owner;
        
    RefreshTimerListener(final LocalStoragePreferencePane owner) {
        this.owner = owner;
    }
   
    @Override
    public void ancestorAdded(AncestorEvent event) {
        startTimer();
    }
    
    private void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
    }
    
    private void startTimer() {
        // Stopping first keeps a repeated add from leaving an older timer running alongside the
        // new one.
        stopTimer();
        refreshTimer = new Timer(5 * 1000, this);
        refreshTimer.start();
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        stopTimer();
    } 

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.refreshDicomServiceStatus();
    }

}
