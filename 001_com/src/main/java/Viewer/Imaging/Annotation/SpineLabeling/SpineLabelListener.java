/*
 * Callbacks for a label being renamed and for a label moving to a coordinate.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public interface SpineLabelListener
{
    void onLabelChanged( SpineLabel newLabel );

    void onLabelMoved( SpineLabel newLabel, Coordinate4D currentCoordinate );
}
