/*
 * Converts between the model used in marker-and-label mode and the one used in label-only mode,
 * keeping the label order returned by getLabels.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.LabelingModel;
import MelvaVo.SpineLabelState;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Iterator;

public class LabelingConverter
{
    /**
     * Each stored position becomes the label's anchor. A sphere position comes from the label and
     * the typical radius, and an origin offset comes from the radius alone, so every label gets
     * the same offset.
     */
    public static LabelingModel convertToPositions(SpineLabelState spineLabeling, double typicalRadius)
    {
        LabelingModel installedSpineLabeling = new LabelingModel();
        for (Iterator iter = spineLabeling.getLabels().iterator(); iter.hasNext();)
        {
            SpineLabel label = (SpineLabel)iter.next();
            Coordinate4D spherePosition = Viewer.Imaging.Annotation.SpineLabeling.SpineLabelGeometry.labelPosition(label, typicalRadius);
            Coordinate4D offset = SpineLabelGeometry.originOffset(typicalRadius);
            installedSpineLabeling.addLabelWithCoordinates(label, spineLabeling.getPosition(label), spherePosition, offset);
        }
        return installedSpineLabeling;
    }

    /**
     * Only each label and its position carry over; the extra marker coordinates are dropped.
     */
    public static SpineLabelState convertToLabels(LabelingModel spineLabeling)
    {
        SpineLabelState labeling = new SpineLabelState();
        for (Iterator iter = spineLabeling.getLabels().iterator(); iter.hasNext();)
        {
            SpineLabel label = (SpineLabel)iter.next();
            labeling.storePosition(label, spineLabeling.getPosition(label));
        }
        return labeling;
    }
}
