package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.GuiUtilities;

import StringUtilities.StringCheck;

import Viewer.Layout.GridLayoutManager;
import Viewer.Util.Log;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

/**
 * Panel that logs its paint time and gives each image view under the mouse its own tooltip.
 */
class TooltipPanel extends JPanel
{
    final ViewingArea viewingArea;

    TooltipPanel(ViewingArea viewingArea, String title, GridLayoutManager l)
    {
        super(l);
        this.viewingArea = viewingArea;
        this.title=title;
        // An empty, non-null text registers the panel with the tooltip manager so
        // getToolTipText(MouseEvent) is asked per position.
        setToolTipText(""); 
    }
    
    @Override
    public void paint(Graphics g)
    {
        Log.debug("==> "+title+" ViewingArea paint");
        
        long start = System.currentTimeMillis();
        super.paint(g);
        long t = System.currentTimeMillis()-start;
        
        Log.debug(title+" ViewingArea paint time: "+t+" ms.");
    }
    
    //create tooltips for each image separately
    @Override
    public String getToolTipText( MouseEvent evt )
    {
        //find the image under the mouse
        ImageView selectedImage = viewingArea.getImageViewAt(evt.getPoint());
        
        //if there is no selected image, return (don't attempt to refresh tooltip)
        if(selectedImage == null)
        {
            return null;
        }

        // The image view works in its own coordinates, so the screen point is converted into it
        // first.
        Point tooltipPoint = GuiUtilities.convertPointFromScreen(selectedImage, evt.getLocationOnScreen());
        // Kept in a field so createToolTip can see whether the last text was blank.
        tooltipText = selectedImage.getTextAt(tooltipPoint); 
        if(StringCheck.isStringBlank(tooltipText))
        {
            //hide tooltip if there is nothing to display
            ToolTipManager.sharedInstance().mouseClicked(null);
        }
        return tooltipText; 
    }

    @Override
    public JToolTip createToolTip() {
        // Created after getToolTipText, so the stored text decides whether this tip starts hidden.
        JToolTip tip = new JToolTip();
        tip.setComponent(this);
        
        //hide tooltip right away if there is nothing to display
        if(StringCheck.isStringBlank(tooltipText))
        {
            tip.setVisible(false);
        }
        
        return tip;
    }
    
    private String tooltipText= "";
    private final String title;
}
