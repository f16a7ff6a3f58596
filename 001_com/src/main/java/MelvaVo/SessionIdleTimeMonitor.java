/*
 * Shows how long a session has been idle as localized text in a non-opaque text area, refreshed
 * every 30 seconds by a Swing timer through IdleTimerListener. The constructor takes a starting
 * idle time in milliseconds, records the current time and starts the timer. Each tick adds the
 * wall-clock time passed since then. The timer keeps firing until stop is called.
 */
package MelvaVo;

import com.syrobex.viewer.launcher.LoginComponents;

import java.text.MessageFormat;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.Timer;

public class SessionIdleTimeMonitor {
	private static final String idleMinutesMessage = SessionLockingLocalization.localize("SessionIdleTimeMonitorPane.IdleTimeInMinutes.Message");
	private static final String idleHoursMessage = SessionLockingLocalization.localize("SessionIdleTimeMonitorPane.IdleTimeInHoursAndMins.Message");
	private static final int refreshIntervalMillis = 30000;
	private final String user;
	private final String server;
	private final long startTime;
	private final long initialIdleMillis;
    private final Timer refreshTimer;
    private final JTextArea messageArea;
    
    public SessionIdleTimeMonitor(String user, String server, int remainingMillis) {
		this.user = user;
		this.server = server;
		messageArea = LoginComponents.createTextArea("Login.Unlock.foreground");
		messageArea.setOpaque(false);
		initialIdleMillis = remainingMillis;
		// The text is filled immediately, so it shows before the first 30-second tick.
		updateDisplay(initialIdleMillis);
		startTime = System.currentTimeMillis();
		refreshTimer = createRefreshTimer();
		refreshTimer.start();		
	}
    
    /**
     * Drops seconds and splits the rest into whole hours and leftover minutes. For 5430000 ms,
     * that is 90 minutes, so 1 hour and "30", padded to two digits. Under an hour only the minutes
     * pattern is used, and 0 ms shows 0 minutes.
     */
    final void updateDisplay(long elapsedIdleTime) {
		long minutes = elapsedIdleTime/60/1000;
		long hours = minutes/60;
		minutes = minutes - (hours * 60);
		if (hours > 0) {
			messageArea.setText(MessageFormat.format(idleHoursMessage, user, server, hours, String.format("%02d", minutes)));
		} else {
			messageArea.setText(MessageFormat.format(idleMinutesMessage, user, server, minutes));
		}
	}    
    
    final long getElapsedIdleTime() {
		// A start of 900000 ms plus 60000 ms of wall time gives 960000 ms, shown as 16 minutes.
		return System.currentTimeMillis() - startTime + initialIdleMillis;
	}    
    
    private Timer createRefreshTimer() {
		return new Timer(refreshIntervalMillis, new IdleTimerListener(this));
	}
    
    public JComponent getComponent() {
        return messageArea;
    }
    
    public void stop() {
    	refreshTimer.stop();
    }
}
