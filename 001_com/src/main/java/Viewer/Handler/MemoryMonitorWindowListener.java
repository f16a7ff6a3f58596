/*
 * Window listener that stops the memory monitor's surf component when its window is minimized and
 * starts it again when the window is restored.
 */
package Viewer.Handler;

import GuiUtilities.Util.MemoryMonitor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MemoryMonitorWindowListener extends WindowAdapter {
    
    final MemoryMonitor     monitor;
    final DiagnosticsHandler  parent;

    MemoryMonitorWindowListener(DiagnosticsHandler parent, MemoryMonitor monitor)
    {
        this.parent = parent;
        this.monitor = monitor;
    }

    public void windowDeiconified(WindowEvent event)
    {
        monitor.surf.start();
    }

    public void windowIconified(WindowEvent event)
    {
        monitor.surf.stop();
    }
    
}
