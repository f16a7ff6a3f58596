package GuiUtilities.Util.RadialMenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.List;

/**
 * Paints a pie menu.
 * 
 */
public interface PieMenuRenderer {
    
    /**
     * Receives the primary elements before layout and rendering.
     */
    public void initGui ( List primary );
    
    public void render ( Component pie, Graphics2D g2, PieMenuSelection sel );

    public void setPieMenuComponentSize ( Component pie );
    
    /**
     * Returns where the pie appears for a click at invokerPoint on invoker.
     */
    public Point computePopupLocation ( Component invoker, Container pie ,
        Point invokerPoint );


    public Point getTooltipLocation ( Point mousePoint );
    
    /**
     * @param x Relative x-coordinate
     * @param y Relative y-coordinate
     * @return Returns if the given point (x|y) is
     *            inside pie-menu-area.
     */
    public boolean contains ( int x, int y );
    
    /**
     * Maps component-local mouse points to selections for this renderer's layout.
     */
    public PieMenuSelection.PieMenuSelector getPieMenuSelector();

}
