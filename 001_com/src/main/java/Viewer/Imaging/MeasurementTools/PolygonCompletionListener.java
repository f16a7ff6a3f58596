/*
 * Callback that receives a finished point list, its polygon and manager.
 */
package Viewer.Imaging.MeasurementTools;

import java.util.List;

interface PolygonCompletionListener {
    void onComplete(List imagePoints, MeasurementTool polygon, ToolManager manager);
}
