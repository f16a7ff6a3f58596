/*
 * Paints the default pie, then overlays its menu's pending drop. It does this by calling the
 * renderer's renderWithDrop on a copy of the graphics, passing the menu's current selection.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import GuiUtilities.Util.RadialMenu.DefaultPieMenuComponent;

import java.awt.Graphics;
import java.awt.Graphics2D;

public class CustomPieMenuComponent extends DefaultPieMenuComponent {
    private final CustomPieMenuRenderer renderer;
    private final CustomPieMenu menu;

    public CustomPieMenuComponent(CustomPieMenu menu, CustomPieMenuRenderer renderer) {
        super(menu, renderer);
        this.menu = menu;
        this.renderer = renderer;
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        renderer.renderWithDrop(this, (Graphics2D)graphics.create(), menu.getCurrentSelection(), menu.getPendingDrop());
    }
}
