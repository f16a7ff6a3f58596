/*
 * Completion handler for editing: it merges the drawn polygon into a previous freehand tool,
 * adding or subtracting according to addMode, then reselects any non-null previous tool.
 */
package Viewer.Imaging.MeasurementTools;

import java.util.List;

final class ModeCompletionListener implements PolygonCompletionListener
{
    final boolean addMode;

    ModeCompletionListener(final boolean addMode)
    {
        this.addMode = addMode;
    }

    @Override
    public void onComplete(final List polygon, final MeasurementTool previous, final ToolManager manager)
    {
        if (previous instanceof FreehandMeasurementTool)
        {
            ((FreehandMeasurementTool) previous).combinePolygons(polygon, this.addMode);
        }
        if (previous != null)
        {
            previous.setSelected(true);
        }
    }
}
