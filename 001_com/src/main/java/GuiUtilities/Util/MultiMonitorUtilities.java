/*
 * Builds a read-only text report of the display setup. getInfo walks the physical screen devices
 * from ScreenConfiguration and writes each device's mode, bounds and insets. It then appends the
 * monitor count, layout and screen size that GuiUtilities reports, and puts the whole text into
 * the scrolling text area. The report is built only when getInfo is called, so the window is empty
 * until then.
 */
package GuiUtilities.Util;

import java.awt.BorderLayout;
import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window describing the monitors: each screen device with its mode, bounds and insets, and the
 * monitor layout the viewer uses.
 */
public class MultiMonitorUtilities extends JFrame {

    private static final long serialVersionUID = 1L;

    private final JTextArea mInfo = new JTextArea();

    public MultiMonitorUtilities() {
        super("Multi-Monitor Utilities");
        mInfo.setEditable(false);
        getContentPane().add(new JScrollPane(mInfo), BorderLayout.CENTER);
    }

    /**
     * Fills the window with the current screen information.
     */
    public void getInfo() {
        StringBuilder info = new StringBuilder();
        // When running headless this array is empty, and the report starts with "0 screen
        // device(s)".
        GraphicsDevice[] devices = ScreenConfiguration.getPhysicalScreenDevices();
        info.append(devices.length).append(" screen device(s)\n");
        for (int i = 0; i < devices.length; i++) {
            GraphicsConfiguration configuration = devices[i].getDefaultConfiguration();
            DisplayMode mode = devices[i].getDisplayMode();
            // Insets are the space the system reserves on that screen, such as task bars, read
            // through the device's default configuration.
            Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(configuration);
            info.append("Device ").append(i).append(" (").append(devices[i].getIDstring()).append("): ")
                .append(mode.getWidth()).append('x').append(mode.getHeight()).append(", ").append(mode.getBitDepth())
                .append(" bits, ").append(mode.getRefreshRate()).append(" Hz\n");
            info.append("    bounds ").append(configuration.getBounds()).append("\n    insets ").append(insets).append('\n');
        }
        info.append("Monitors in use: ").append(GuiUtilities.getNumberOfMonitors()).append('\n');
        for (Rectangle bounds : GuiUtilities.getMonitorLayout()) {
            info.append("    ").append(bounds).append('\n');
        }
        info.append("Screen size: ").append(GuiUtilities.getScreenSize()).append('\n');
        mInfo.setText(info.toString());
    }
}
