/*
 * Assigns the mouse handlers that serve each button binding, with one preset per tool mode and a
 * setter that takes any set of four. Each preset replaces all four bindings with newly built
 * handlers, so no handler instance is shared between bindings or kept from an earlier preset. A
 * press of the first button also refreshes the whole viewing area when the main frame is a
 * ViewingFrame.
 */
package Viewer.MouseHandler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public class MouseToolSet extends BaseMouseHandler 
{
    public void configureDefault(BaseViewerFrame frame)
    {
        // create is called once per binding, so the primary and secondary bindings get separate
        // window-level handlers, each reading its adjustment modes from the frame's control file.
        setPrimaryBinding(WindowLevelMouseHandler.create(frame));
        setSecondaryBinding(WindowLevelMouseHandler.create(frame));
        setTertiaryBinding(new StackScrollMouseHandler(frame));
        setDefaultBinding(new StackScrollMouseHandler(frame));
    }
    
    public void configureAlternate(BaseViewerFrame frame)
    {
        setPrimaryBinding(new StackScrollMouseHandler(frame));
        setSecondaryBinding(WindowLevelMouseHandler.create(frame));
        setTertiaryBinding(WindowLevelMouseHandler.create(frame));
        setDefaultBinding(new StackScrollMouseHandler(frame));
    }
    
    public void configureZoom(BaseViewerFrame frame)
    {
        setPrimaryBinding(new ZoomMouseHandler(frame));
        setSecondaryBinding(WindowLevelMouseHandler.create(frame));
        setTertiaryBinding(new ScrollMouseHandler(frame));
        setDefaultBinding(new StackScrollMouseHandler(frame));
    }
    
    public void configureScroll(BaseViewerFrame frame)
    {
        setPrimaryBinding(new ScrollMouseHandler(frame));
        setSecondaryBinding(WindowLevelMouseHandler.create(frame));
        setTertiaryBinding(new ZoomMouseHandler(frame));
        setDefaultBinding(new StackScrollMouseHandler(frame));
    }

    public void configureIdle(BaseViewerFrame frame)
    {
        // The idle handler is the only one here built without the frame.
        setPrimaryBinding(new IdleMouseHandler());
        setSecondaryBinding(WindowLevelMouseHandler.create(frame));
        setTertiaryBinding(new StackScrollMouseHandler(frame));
        setDefaultBinding(new StackScrollMouseHandler(frame));
    }
    
    /**
     * The four handlers are stored exactly as given, in primary, secondary, tertiary, default
     * order.
     */
    public void setHandlers(MouseHandler primary, MouseHandler secondary, MouseHandler tertiary, MouseHandler defaultBinding)
    {
        setPrimaryBinding(primary);
        setSecondaryBinding(secondary);
        setTertiaryBinding(tertiary);
        setDefaultBinding(defaultBinding);
    }

    @Override
    protected void onButtonPressed(ImageView imageView, int button, Point2D overlayPoint)
    {
        // Presses of any other button return here and cause no refresh.
        if (button != MouseEvent.BUTTON1)
            return;
        
        // The frame is checked with instanceof so only a ViewingFrame is cast and refreshed.
        if (imageView.getContext().getMainFrame() instanceof ViewingFrame)
        {
            ViewingFrame viewerFrame2 = (ViewingFrame)imageView.getContext().getMainFrame();
            viewerFrame2.getViewingArea().refreshAll();
        }        
    }
}
