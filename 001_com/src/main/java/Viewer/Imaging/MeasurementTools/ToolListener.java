/*
 * Receives the newly active measurement tool, possibly null, and a flag.
 */
package Viewer.Imaging.MeasurementTools;

public interface ToolListener {
	void onActiveToolChanged(MeasurementTool mt, boolean done);
}
