package Viewer.Handler;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MemoryMonitor;
import GuiUtilities.Util.TileCacheMonitorTool.TCTool;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * The DiagnosticsHandler is a class that opens the diagnostic tools, such as the tile cache tool and the memory
 * monitor.
 */
public class DiagnosticsHandler extends AbstractActionHandler
{
	//~--- constructors -----------------------------------------------------

	/**
	 * Constructor.
	 */
	public DiagnosticsHandler()
	{
	}

	//~--- methods ----------------------------------------------------------

	@Override
	public void executeAction(ActionEvent actionEvent)
	{
		if (actionEvent.getActionCommand().equals("TC-TOOL"))
		{
			new TCTool();
		}
		else if (actionEvent.getActionCommand().equals("MEMORY-STATUS"))
		{
			// Each request opens a new monitor in its own window.
			MemoryMonitor monitor = new MemoryMonitor();
			MemoryMonitorWindowListener listener =
				new MemoryMonitorWindowListener(this, monitor);
			JFrame frame = new JFrame("MelvaVo Memory Monitor");

			// The listener receives the monitor along with this handler.
			frame.addWindowListener(listener);
			frame.getContentPane().add("Center", monitor);
			frame.pack();
			// Sizes the window relative to the screen, using 20 as the value.
			GuiUtilities.setRelativeSize(frame,
					20);
			frame.show();
			// Sampling starts after the window is shown.
			monitor.surf.start();
		}
	}
}
