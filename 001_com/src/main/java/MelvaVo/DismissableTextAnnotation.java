/*
 * Text annotation that shows a message followed by a "(click to dismiss)" line. One applyPoint
 * sets dismissed; after that the annotation is no longer selectable and reports itself as
 * highlighted.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.transform.Coordinate4D;

public class DismissableTextAnnotation
    extends TextAnnotation
{
    public DismissableTextAnnotation(Coordinate4D anchor, String text)
    {
        super(anchor);
        setLines(new String[] {
            text, "(click to dismiss)"
        });
    }

    @Override
    public boolean isHighlighted()
    {
        return dismissed;
    }

    @Override
    protected void applyPoint(Coordinate4D cursor)
    {
        dismissed = true;
    }

    /**
     * An empty override, so the base class's view handling (entering editing mode and attaching
     * the key editor) does not run.
     */
    @Override
    protected void onViewUpdated(ImageView view, boolean created)
    {
    }

    @Override
    public boolean isSelectable()
    {
        return !dismissed;
    }

    private boolean dismissed;
}
