/*
 * Adapts a custom pie menu to the drag framework. The menu supplies the component and the drag
 * image, and the menu itself is returned as the model, which PieMenuDragSpecification casts back
 * to CustomPieMenu.
 */
package MelvaVo;

import Viewer.Preferences.UserConfiguration.RadialMenu.CustomPieMenu;

import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

final class PieMenuDraggable implements DraggableComponent {
    final CustomPieMenu pieMenu;

    PieMenuDraggable(CustomPieMenu pieMenu) {
        this.pieMenu = pieMenu;
    }

    @Override
    public JComponent getComponent() {
        return pieMenu.getComponent();
    }

    @Override
    public BufferedImage getDragImage(Point point) {
        return pieMenu.getDragImage(point);
    }

    @Override
    public Object getModel() {
        return pieMenu;
    }
}
