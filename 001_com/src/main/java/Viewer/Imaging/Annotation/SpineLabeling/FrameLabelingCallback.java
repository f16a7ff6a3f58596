/*
 * Passes events from a labeling state back to its FrameLabeling. An order change is written into
 * the labeling's order field, and both kinds of event refresh the overlay if one currently exists.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

class FrameLabelingCallback implements LabelingCallback
{
    final FrameLabeling labeling;

    FrameLabelingCallback(FrameLabeling labeling)
    {
        this.labeling = labeling;
    }
    
    @Override
    public void onOrderChanged(LabelingOrder order)
    {
        labeling.order = order;
        labeling.notifyOverlay();
    }
    
    @Override
    public void onLabelsChanged()
    {
        if (labeling.overlay != null) 
        {
            labeling.overlay.refresh();
        }
    }
}
