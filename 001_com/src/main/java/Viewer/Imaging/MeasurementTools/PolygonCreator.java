/*
 * Completion handler for New Region mode: it turns a finished drawing into a freehand measurement
 * tool on the given image and adds that tool to the manager.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.List;

class PolygonCreator implements PolygonCompletionListener
{
    final ImageDataset dataset;
    final ImageId imageId;
    final FreehandToolFactory factory;

    PolygonCreator(final FreehandToolFactory factory, final ImageDataset imageDataset, final ImageId imageId)
    {
        this.factory = factory;
        this.dataset = imageDataset;
        this.imageId = imageId;
    }

    @Override
    public void onComplete(final List polygon, final MeasurementTool previous, final ToolManager manager)
    {
        // Fewer than three points cannot enclose an area, so such drawings are dropped without
        // creating a tool.
        if (polygon.size() < 3)
        {
            return;
        }
        final FreehandMeasurementTool tool = new FreehandMeasurementTool(this.dataset, this.imageId, polygon);
        manager.addTool(tool);
    }
}
