/*
 * Label-listener interface for changing a label's first or second coordinate and for showing or
 * hiding labels.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public interface LabelingEditor
    extends SpineLabelListener
{
    public abstract void addLabel(SpineLabel spineLabel, Coordinate4D coordinate4D);

    public abstract void moveLabel(SpineLabel spineLabel, Coordinate4D coordinate4D);

    public abstract void setLabelsVisible(boolean flag);
}
