/*
 * Listener whose five overridden LabelingEditor methods do nothing. SpineLabelAnnotation uses one
 * shared instance as its default, so calls need no null checks, and compares against it by
 * identity to tell whether an editor was attached.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;

import com.syrobex.lib.imaging.transform.Coordinate4D;

class NoOpSpineLabelListener implements LabelingEditor
{
    @Override
    public void onLabelChanged(final SpineLabel spineLabel) {
    }
    
    @Override
    public void onLabelMoved(final SpineLabel spineLabel, final Coordinate4D coordinate4D) {
    }
    
    @Override
    public void moveLabel(final SpineLabel spineLabel, final Coordinate4D coordinate4D) {
    }
    
    @Override
    public void addLabel(final SpineLabel spineLabel, final Coordinate4D coordinate4D) {
    }
    
    @Override
    public void setLabelsVisible(final boolean b) {
    }
}
