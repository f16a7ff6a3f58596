/*
 * Adapts an ActionTree to the drag framework. The tree serves as both the component and the model.
 * The drag image is the icon of the action under the pointer, scaled and drawn off screen.
 */
package MelvaVo;

import GuiUtilities.Icon.ScaledImageIcon;
import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.dnd.DraggableComponent;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

final class ActionTreeDraggable implements DraggableComponent {
    final ActionTree actionTree;
    private static final int ICON_SIZE = 30;

    ActionTreeDraggable(ActionTree actionTree) {
        this.actionTree = actionTree;
    }

    @Override
    public JComponent getComponent() {
        return actionTree;
    }

    @Override
    public BufferedImage getDragImage(Point point) {
        final ActionDescriptor action = (ActionDescriptor) actionTree.getLeafObjectAt(point);
        // The icon is scaled to a square of ICON_SIZE, so 30 by 30 pixels.
        final JLabel label = new JLabel(new ScaledImageIcon(action.getIcon().get(), ICON_SIZE, ICON_SIZE));
        // The 20-pixel left border plus the 30-pixel icon gives the 50-pixel image width set
        // below.
        label.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        final int width = 50;
        final int height = ICON_SIZE;
        return RenderingUtilities.renderOffScreen(label, width, height);
    }

    @Override
    public Object getModel() {
        return actionTree;
    }
}
