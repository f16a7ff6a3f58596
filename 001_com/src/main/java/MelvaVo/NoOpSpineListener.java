/*
 * Listener that ignores both label-change and label-move events. LabelOnlySpineAnnotation uses one
 * shared instance as its default and compares against it by identity.
 */
package MelvaVo;

import com.syrobex.lib.imaging.transform.Coordinate4D;

class NoOpSpineListener
    implements Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener
{
    NoOpSpineListener() {
    }

    @Override
    public void onLabelChanged(Viewer.Imaging.Annotation.SpineLabeling.SpineLabel label) {
    }

    @Override
    public void onLabelMoved(Viewer.Imaging.Annotation.SpineLabeling.SpineLabel label, Coordinate4D position) {
    }
}
