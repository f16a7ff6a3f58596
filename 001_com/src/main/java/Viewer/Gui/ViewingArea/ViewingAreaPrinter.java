/*
 * Prints the viewing area by printing its whole panel, and reports that panel as its component.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Component;
import java.awt.Graphics2D;

class ViewingAreaPrinter implements ApplyListener
{
    final ViewingArea viewingArea;
    
    ViewingAreaPrinter(ViewingArea viewingArea)
    {
        this.viewingArea = viewingArea;
    }

    @Override
    public void print(Graphics2D g2)
    {
        viewingArea.getPanel().print(g2);
    }
    
    @Override
    public Component getComponent()
    {
        return viewingArea.getPanel();
    }
}
