/*
 * Toggles a window that holds a FrameRateGraphPanel. Each action flips the visible flag: the first
 * show builds and shows the window, and later shows reuse it. Every call passes the flag and the
 * panel to FoviaAsyncVolumeRenderer.showFrameRate.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.AbstractActionHandler;

import com.syrobex.volumerendering.lib.client.fovia.FoviaAsyncVolumeRenderer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class FrameRateMonitorAction extends AbstractActionHandler
{
    private JFrame monitorFrame;
    private JPanel contentPanel;
    private FrameRateGraphPanel graphPanel;
    private boolean visible = false;

    public FrameRateMonitorAction(BaseViewerFrame aBaseViewerFrame)
    {
    }

    @Override
    public void executeAction(ActionEvent e)
    {
        // The flag is flipped first, so the branches below and the renderer call see the requested
        // state rather than the previous one.
        visible = !visible;

        if (visible && monitorFrame == null)
        {
            buildMonitor();
        }
        else if (visible)
        {
            monitorFrame.setVisible(true);
        }

        FoviaAsyncVolumeRenderer.showFrameRate(visible, graphPanel);
    }

    private void buildMonitor()
    {
        monitorFrame = new JFrame("Fovia Frame Rate Monitor");
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());

        graphPanel = new FrameRateGraphPanel(this);
        contentPanel.add(graphPanel);

        monitorFrame.getContentPane().add("Center", contentPanel);
        monitorFrame.pack();
        GuiUtilities.setRelativeSize(monitorFrame, 20);
        monitorFrame.setVisible(true);
    }
}
