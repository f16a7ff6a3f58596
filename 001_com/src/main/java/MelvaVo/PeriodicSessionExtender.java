/*
 * Renews the server session at a fixed interval by running ExtendSessionTask on a shared timer,
 * and holds at most one scheduled task per extender.
 */
package MelvaVo;

import Viewer.Session.ServerSessionControl;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicSessionExtender {
	/**
	 * Static and daemon, so all extenders share one background thread, which does not keep the JVM
	 * running.
	 */
	private static final Timer timer = new Timer("PeriodicServerSessionExtender", true);
	final ServerSessionControl session;
	final SessionInfo sessionInfo;
	private TimerTask extendTask;
	
	public PeriodicSessionExtender(ServerSessionControl session, SessionInfo sessionInfo) {
		this.session = session;
		this.sessionInfo = sessionInfo;
	}
	
	/**
	 * Any earlier task is cancelled first. The first run comes after delayMili milliseconds and
	 * each later run delayMili apart.
	 */
	public void startExtending(int delayMili) {
		stop();
		extendTask = createTask();
		timer.schedule(extendTask, delayMili, delayMili);
	
	}
	
	private TimerTask createTask() {
		return new ExtendSessionTask(this);
	}
	 
	/**
	 * Does nothing when no task is scheduled; purge removes cancelled tasks from the shared
	 * timer's queue.
	 */
	public void stop() {
		 if (extendTask == null) {
			 return;
		 }
		 extendTask.cancel();
		 extendTask = null;
		 timer.purge();		 
	}  
}
