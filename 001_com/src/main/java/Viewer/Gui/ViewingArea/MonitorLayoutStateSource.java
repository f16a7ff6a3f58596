package Viewer.Gui.ViewingArea;

/**
 * A consumer of restored state that also provides the monitor index to restore into, so callers can call
 * monitorIndex = monitorSource.getMonitorIndex() regardless of the actual type of the source.
 */
public interface MonitorLayoutStateSource extends ObjectConsumer {
	
	/**
	 * Index of the monitor that restored state should go to.
	 */
	public int getMonitorIndex();
	
}
