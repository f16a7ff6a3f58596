/*
 * Editor that writes a label's first or second coordinate into the manager's LabelingModel and
 * enables or disables labels on every layer the manager holds; after each coordinate write it
 * calls the inherited notifyRemoved for that label.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingController;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Iterator;

class DefaultLabelingEditor extends SpineLabelingController
    implements LabelingEditor
{

    public DefaultLabelingEditor(SpineLabelAndMarkerManager spineLabelingLayer)
    {
        super(spineLabelingLayer);
    }

    @Override
    public void addLabel(SpineLabel spineLabel, Coordinate4D coordinate4D)
    {
        ((SpineLabelAndMarkerManager)getManager()).getModel().setFirstCoordinate(spineLabel, coordinate4D);
        notifyRemoved(spineLabel);
    }

    @Override
    public void moveLabel(SpineLabel spineLabel, Coordinate4D coordinate4D)
    {
        ((SpineLabelAndMarkerManager)getManager()).getModel().setSecondCoordinate(spineLabel, coordinate4D);
        notifyRemoved(spineLabel);
    }

    @Override
    public void setLabelsVisible(boolean flag)
    {
        SpineLabelingLayer areaLabeling;
        // The loop's update clause calls setLabelsEnabled on the layer just read in the body, so
        // each layer in areaLabelings gets the flag.
        for(Iterator iterator = ((SpineLabelAndMarkerManager)getManager()).areaLabelings.values().iterator(); iterator.hasNext(); areaLabeling.setLabelsEnabled(flag))
            areaLabeling = (SpineLabelingLayer)iterator.next();

    }
}
