/*
 * Reacts to a choice in the label popup by relabelling the target, repainting the label's text
 * area, then passing the new and pre-popup labels to the controller.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.ImageKeyAdapter;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPopupMenu;

class LabelItemListener implements ItemListener
{
    final JPopupMenu menu;
    final SpineLabelTarget target;
    final ImageView view;
    final SpineLabel originalLabel;
    final ComboLabelPopupHandler owner;

    LabelItemListener( ComboLabelPopupHandler parent, JPopupMenu menu, SpineLabelTarget target, ImageView view,
            SpineLabel label )
    {
        this.owner = parent;
        this.menu = menu;
        this.target = target;
        this.view = view;
        originalLabel = label;
    }

    @Override
    public void itemStateChanged( ItemEvent e )
    {
        // The popup closes on every item event, but only a SELECTED event applies a label; the
        // deselection of the previous item is ignored.
        menu.setVisible( false );
        if ( e.getStateChange() != ItemEvent.SELECTED )
        {
            return;
        }
        SpineLabel label = (SpineLabel) e.getItem();
        applyLabel( label );
    }

    private void applyLabel( SpineLabel label )
    {
        // The target is updated and repainted before the controller is told of the move.
        target.setLabel( label );
        ImageKeyAdapter.repaintView( view, target.getLabelPosition() );
        owner.controller.moveLabel( label, originalLabel );
    }
}
