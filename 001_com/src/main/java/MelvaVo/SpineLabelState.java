/*
 * Label store whose copy() builds a new state through the base class's copy constructor, and whose
 * storePosition forwards to setPosition so SpineLabelManager can record label positions.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.LabelStore;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public class SpineLabelState extends LabelStore
{
    public SpineLabelState() {
    }
    
    private SpineLabelState(final SpineLabelState labelStore) {
        super(labelStore);
    }
    
    public SpineLabelState copy() {
        return new SpineLabelState(this);
    }
    
    public void storePosition(final SpineLabel spineLabel, final Coordinate4D coordinate4D) {
        this.setPosition(spineLabel, coordinate4D);
    }
}
