/*
 * Shows a dark combo-box popup at a point in an image view, listing the controller's alternatives
 * to a target's current label. A LabelItemListener handles the pick by relabelling the target and
 * notifying the same controller.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.ViewingArea.ImageView;

import com.google.common.collect.ImmutableList;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.plaf.basic.BasicComboPopup;

class ComboLabelPopupHandler implements LabelPopupHandler
{
    final SpineLabelingManager2 controller;

    ComboLabelPopupHandler( SpineLabelingManager2 controller )
    {
        this.controller = controller;
    }

    @Override
    public void showPopup( final SpineLabelTarget target, final ImageView view, final Point2D position )
    {
        final JComboBox comboBox = createComboBox( controller.getOtherLabels( target.getLabel() ) );
        comboBox.setBackground( Color.BLACK );
        comboBox.setForeground( Color.WHITE );

        final JPopupMenu menu = new BasicComboPopup( comboBox );
        menu.setOpaque( false );

        final SpineLabel originalLabel = target.getLabel();
        // Clearing the selection lets even the first listed label fire a SELECTED event when
        // picked. The listener is added afterwards, so this reset is not reported to it.
        comboBox.setSelectedItem( null );
        comboBox.addItemListener( new LabelItemListener( this, menu, target, view, originalLabel ) );

        menu.show( view, (int) position.getX(), (int) position.getY() );
    }

    private JComboBox createComboBox( ImmutableList choices )
    {
        return new JComboBox( new Vector( choices ) );
    }
}
