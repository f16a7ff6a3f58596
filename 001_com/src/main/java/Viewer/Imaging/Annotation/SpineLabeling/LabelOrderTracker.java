/*
 * Infers a labeling direction from where a new label is placed relative to a remembered earlier
 * label, reading positions from the state's label model.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class LabelOrderTracker
{
    private final SpineLabelingManager2 state;
    private SpineLabel lastLabel;
    
    LabelOrderTracker(SpineLabelingManager2 state)
    {
        this.state = state;
    }

    /**
     * Keeps the remembered label valid after a rename; labels other than the remembered one are
     * ignored.
     */
    void replaceLastLabel(SpineLabel newLabel, SpineLabel oldLabel)
    {
        if (lastLabel != null && lastLabel.equals(oldLabel))
        {
            lastLabel = newLabel;
        }
    }
    
    /**
     * The first call, or any call whose remembered label no longer has a position, remembers the
     * active label and returns AUTO. Later calls compare z only and do not change the remembered
     * label. Example: remembered label at z 10, new position at z 25 gives ASCENDING; a new
     * position at z 10 or below gives DESCENDING.
     */
    LabelingOrder determineOrder(SpineLabel activeSpineLabel, Coordinate4D position)
    {
        Preconditions.checkArgument(activeSpineLabel != SpineLabelingScheme.unknownLabel);
        if (lastLabel == null || state.getLabelModel().getPosition(lastLabel) == null)
        {
            lastLabel = activeSpineLabel;
            return LabelingOrder.AUTO;
        }
        return orderTowards(position);
    }

    private LabelingOrder orderTowards(Coordinate4D position)
    {
        return state.getLabelModel().getPosition(lastLabel).getZ() < position.getZ() ? 
                LabelingOrder.ASCENDING : LabelingOrder.DESCENDING;
    }

    public void reset()
    {
        lastLabel = null;
    }    
}
