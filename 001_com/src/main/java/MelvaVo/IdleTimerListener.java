/*
 * On each tick of the monitor's timer, recomputes the elapsed idle time and rewrites the monitor's
 * message, keeping the shown minutes current.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class IdleTimerListener implements ActionListener {
	final SessionIdleTimeMonitor monitor;
	  
    IdleTimerListener(SessionIdleTimeMonitor monitor) {
        this.monitor = monitor;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        monitor.updateDisplay(monitor.getElapsedIdleTime());
    }
}
