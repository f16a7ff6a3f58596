/*
 * Text annotation fixed at the zero coordinate that reports itself unselectable; createTool
 * returns it in place of a tool.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.TextAnnotation;

import com.syrobex.lib.imaging.transform.Coordinate4D;

class PlaceholderLabelTarget extends TextAnnotation
{
    public PlaceholderLabelTarget()
    {
        super( Coordinate4D.ZERO_COORD );
    }

    @Override
    public boolean isSelectable()
    {
        return false;
    }
}
