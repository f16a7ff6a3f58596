/*
 * Clears the pixel readout whenever an image view event comes from the view that currently has
 * focus; events from unfocused views leave the readout untouched.
 */
package Viewer.Gui.Statusbar;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

class ImageViewListener implements EventListener
{
	final MainFrameStatusBar statusBar;
	
	ImageViewListener(MainFrameStatusBar statusBar)
	{
		this.statusBar = statusBar;
	}
	
	public void eventReceived(EventObject event)
	{
		ImageView view = (ImageView)event.getSource();
		if (view.isFocused())
		{
			statusBar.clearPixelValue();
		}
	}
}
