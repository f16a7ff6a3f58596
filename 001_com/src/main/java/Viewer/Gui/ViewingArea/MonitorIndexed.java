package Viewer.Gui.ViewingArea;

/**
 * This interface defines the unique index of a monitor view in the grid of the imaging area of the mainframe.  
 * For more information about monitor views see the {@link ViewingArea}.
 */
public interface MonitorIndexed extends ViewingAreaObserver {

	/**
	 * Get the monitor index for this monitor state.
	 * 
	 * @return The monitor index, starting with 0.
	 */
	public int getMonitorIndex();

}
