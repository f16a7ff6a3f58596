/*
 * Builds the tool that records a freehand drawing and decides, from the polygonal control panel's
 * state, what happens when the drawing completes. The choices are creating a new region, adding to
 * or subtracting from the selected freehand tool, or showing a prompt when there is nothing to
 * edit.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.DismissableTextAnnotation;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

public class FreehandToolFactory implements MeasurementToolFactory
{
    @Override
    public MeasurementTool createTool(MeasurementSource source)
    {
        PolygonalToolControlPanel markup = ((PolygonalToolControlPanel)source.getMarkup());
        PolygonCompletionListener handler;
        // New Region wins. Otherwise editing needs a selected freehand tool, and since creatingNew
        // is false on this branch, isReady reduces to isPolygonTool.
        if (markup.isCreatingNew())
        {
            handler = createAddingHandler(source.getDataset(), source.getImageId());
        }
        else if (isReady(markup.isCreatingNew(), markup.getSelectedTool()))
        {
            handler = createEditingHandler(markup.isAdding());
        }
        else
        {
            return new DismissableTextAnnotation(source.getCoordinate(), "Please select or create a region of interest");
        }

        return new PolygonalCreationTool(source.getCoordinate(), handler, markup.getSelectedTool());
    }

    private boolean isReady(boolean creatingNew, MeasurementTool selectedTool)
    {
        return creatingNew || PolygonalToolControlPanel.isPolygonTool(selectedTool);
    }

    @Override
    public int getResultIndex(MeasurementSource source)
    {
        PolygonalToolControlPanel markup = ((PolygonalToolControlPanel)source.getMarkup());
        // Returns 1 while creating a new region and 0 otherwise.
        return markup.isCreatingNew() ? FreehandMeasurementTool.DEFAULT_VALUE : 0;
    }

    private PolygonCompletionListener createAddingHandler(final ImageDataset imageDataset, final ImageId imageId)
    {
        return new PolygonCreator(this, imageDataset, imageId);
    }

    static PolygonCompletionListener createEditingHandler(final boolean addMode)
    {
        return new ModeCompletionListener(addMode);
    }
}
