/*
 * Startup splash window that shows the branding header, a version panel, and a progress bar that
 * doubles as the status line. setProgress sets the number of steps, resets the bar to zero and
 * shows the window centred with a wait cursor. Each setMessage then moves the bar forward one step
 * and shows its text. dispose resets the bar and the cursor before closing. Error messages go to a
 * message dialog after HTML tags are turned into plain text.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Util.DataSourceManager;

import com.syrobex.viewer.launcher.AboutPanelFactory;
import com.syrobex.viewer.launcher.LoginComponents;
import com.syrobex.viewer.launcher.StatusDisplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.MatteBorder;

public class StartupSplashFrame extends JFrame implements StatusDisplay
{
    private final JProgressBar progressBar;

    public StartupSplashFrame()
    {
        // The frame title is the version text from the branding images.
        super(DataSourceManager.getInstance().getBrandingImages().getVersionText());
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder();

        panel.setBorder(new MatteBorder(1, 1, 1, 1, Color.black));
        panel.setBackground(ThemeUtils.getThemeColor("Login.Panel.background", Color.BLACK));

        ImageIcon icon = DataSourceManager.getInstance().getBrandingImages().getHeaderIcon();
        JLabel image = new JLabel(icon);
        JPanel imagePanel = new JPanel(new BorderLayout());
        imagePanel.setBounds(0, 0, icon.getIconWidth(), icon.getIconHeight());
        imagePanel.setOpaque(true);
        imagePanel.add(image, BorderLayout.CENTER);
        panel.add(imagePanel, gbb.setLocation(0, 0).getConstraints());
        panel.add(AboutPanelFactory.createVersionPanel(), gbb.setLocation(0, 1).setInsets(10, 10, 10, 10).setAnchor(
                GridBagConstraints.WEST).getConstraints());

        progressBar = LoginComponents.createProgressBar();
        // The bar shows the application title until the first setMessage call replaces it.
        progressBar.setString(CViewer.getAppTitle());
        // Horizontal fill with weight 1.0 stretches the bar across the full panel width.
        panel.add(progressBar, gbb.setLocation(0, 2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());
        ViewerInfo.setWindowIcon(this);
        setContentPane(panel);
        pack();
    }

    @Override
    public void setMessage(String memo)
    {
        // Any Exception from updating the bar is swallowed, so a status update never stops the
        // startup sequence.
        try
        {
            // Each message adds one step, so setProgress(4) followed by four messages fills the
            // bar; a JProgressBar clamps values above its maximum, so extra messages leave it
            // full.
            progressBar.setValue(progressBar.getValue() + 1);
            progressBar.setString(memo);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public void setProgress(int maxSteps)
    {
        progressBar.setMaximum(maxSteps);
        progressBar.setValue(0);

        // The wait cursor set here stays until dispose restores the default cursor.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        GuiUtilities.centerWindow(this);
        setVisible(true);
        toFront();
    }

    @Override
    public void dispose()
    {
        progressBar.setValue(0);
        progressBar.setString("");
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        super.dispose();
    }

    @Override
    public void showMessageWithTitle(String title, String message)
    {
        MultiMonitorOptionDialog.showMessageDialog(this, stripHtml(message), title, JOptionPane.ERROR_MESSAGE);
    }

    private String stripHtml(String string)
    {
        // Line breaks are handled first, because the next pattern would otherwise delete br tags
        // without a newline. For example, "Failed<br/><b>Retry</b>" becomes
        // "Failed\n<b>Retry</b>", then "Failed\nRetry</b>", then "Failed\nRetry".
        string = string.replaceAll("\\<br/?\\>", "\n");
        string = string.replaceAll("\\<[a-zA-Z]+.*?\\>", "");
        string = string.replaceAll("\\</[a-zA-Z]+\\>", "");
        return string;
    }

    @Override
    public Component getComponent()
    {
        // The frame itself is the component handed to StatusDisplay callers.
        return this;
    }
}
