/*
 * Shows where ffmpeg is, with a path label, a Browse button and, below them, an HTML message area.
 * setPath is the single entry point for a new path: it validates the path, colours the label,
 * shows or clears the not-installed message and reports the result to the AvailabilityListener. A
 * path is valid when it is non-blank, exists, and its file name matches the platform executable
 * name, ignoring case. Browse opens a chooser at the current path, and the chosen file's absolute
 * path goes back through setPath.
 */
package com.syrobex.viewer.imageexport.movie;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.EnhancedJFileChooser;

import BrineVik.BrineVik;

import MelvaVo.HyperlinkActivator;

import StringUtilities.StringCheck;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

public class FfmpegLocationPanel {

    /**
     * Shared listener for owners that do not react to availability, such as ExportPreferencePane.
     */
    public static final AvailabilityListener NO_OP_LISTENER = new NoOpAvailabilityListener();

    /**
     * These colours are read once, at class initialisation, from the look and feel defaults in
     * effect at that time.
     */
    private static final Color labelColor = UIManager.getColor("Label.foreground");
    private static final Color errorColor = Color.RED.darker();

    private static final Color tooltipBackground = UIManager.getDefaults().getColor("ToolTip.background");
    private static final Color tooltipForeground = UIManager.getDefaults().getColor("ToolTip.foreground");
    private static final Color linkColor = Color.BLUE;

    /**
     * MessageFormat replaces {0} with the URL given to the constructor, which turns the final
     * anchor into the link to the instructions.
     */
    private static final String notInstalledTemplate = "<b> FFmpeg Not Installed </b><hr size=\"1\" noshade>"
            + "PixelScope was not able to locate ffmpeg.exe. Please make sure FFmpeg is installed on your workstation "
            + " or an accessible network drive, and that the path to ffmpeg.exe has been set. <P>"
            + "FFmpeg is a third-party application that needs to be downloaded and installed separately from "
            + "PixelScope.<P>The instructions for downloading and installing FFmpeg are explained in a TechNote "
            + "on the Examplesoft ESC. <P><a href={0}>View TechNote on the Examplesoft ESC</a>";

    private final JLabel pathLabel;
    private final JPanel messagePanel;
    private final JPanel locationPanel;
    private final AvailabilityListener availabilityListener;
    private final String notInstalledMessage;

    /**
     * The constructor never calls setPath, so the listener is not notified until the owner sets a
     * first path.
     */
    public FfmpegLocationPanel(AvailabilityListener availabilityListener, String notInstalledUrl) {
        this.availabilityListener = availabilityListener;
        this.notInstalledMessage = MessageFormat.format(notInstalledTemplate, notInstalledUrl);

        this.pathLabel = new JLabel();
        pathLabel.setHorizontalAlignment(SwingConstants.LEFT);

        this.messagePanel = new JPanel();
        messagePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        this.locationPanel = createPanel();
    }

    /**
     * Every call notifies the listener, even if the validity has not changed. For example, blank
     * text gives a red label, the not-installed message and false.
     */
    public void setPath(String path) {
        pathLabel.setText(path);

        boolean validPath = isValidPath(path);
        if (validPath) {
            pathLabel.setForeground(labelColor);
            messagePanel.removeAll();
        } else {
            pathLabel.setForeground(errorColor);
            showMessage(messagePanel, notInstalledMessage);
        }
        availabilityListener.onAvailabilityChanged(validPath);
    }

    /**
     * Returns the text last passed to setPath, whether or not it was valid.
     */
    public String getPath() {
        return pathLabel.getText();
    }

    public Component getComponent() {
        return locationPanel;
    }

    /**
     * The top row holds a caption in column 0, the path label in columns 1 to 2, which takes the
     * spare width, and Browse in column 3. The message panel sits below this row, in the centre of
     * a BorderLayout.
     */
    private JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        JButton browseButton = new JButton("Browse...");
        browseButton.addActionListener(new BrowseActionListener(this));

        GridBagBuilder gbc = new GridBagBuilder().setInsets(2, 2, 2, 2);
        panel.add(new JLabel("Location of " + FfmpegCommands.getExecutableName() + ": "),
                gbc.setLocation(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE, 0, 0)
                   .getConstraints());
        panel.add(pathLabel, gbc.setLocation(1, 0).setAnchor(GridBagConstraints.WEST).setSize(2, 1)
                                    .setFill(GridBagConstraints.HORIZONTAL, 1, 1).getConstraints());
        panel.add(browseButton, gbc.setLocation(3, 0).setAnchor(GridBagConstraints.EAST)
                                        .setFill(GridBagConstraints.NONE, 0, 0).getConstraints());

        JPanel layout = new JPanel(new BorderLayout());
        layout.add(BorderLayout.NORTH, panel);
        layout.add(BorderLayout.CENTER, messagePanel);
        return layout;
    }

    /**
     * Package-visible for BrowseActionListener. Returns null if the user does not approve. The
     * chooser opens at the current path and offers both the all-files filter and
     * ApplicationFileFilter, with the second one preselected.
     */
    final File browseForFile() {
        EnhancedJFileChooser fileChooser = new EnhancedJFileChooser(this.pathLabel.getText());
        fileChooser.setDialogTitle("Browse Application Location");
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(true);
        fileChooser.setFileFilter(createFileFilter());
        // Using the panel's root window as parent places the chooser over whichever window
        // currently holds the panel.
        if (fileChooser.showDialog(getRootComponent(this.locationPanel), "Select Application") ==
                    JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        }
        return null;
    }

    private static FileFilter createFileFilter() {
        return new ApplicationFileFilter();
    }

    /**
     * Rebuilds the panel on each call, and removeAll runs first so that repeated invalid paths do
     * not stack copies of the message.
     */
    private static void showMessage(JPanel panel, String messageText) {
        panel.removeAll();
        panel.setLayout(new BorderLayout());
        panel.setBackground(tooltipBackground);
        panel.setOpaque(true);

        // The pane is transparent so the panel's tooltip background shows through. It is also
        // non-editable, which Swing requires before it fires hyperlink events to
        // HyperlinkActivator.
        JEditorPane messageTextArea = new JEditorPane("text/html", "");
        messageTextArea.setEditable(false);
        messageTextArea.setOpaque(false);
        messageTextArea.setText(BrineVik.addHtmlStyleAndBodyTags(messageText,
                BrineVik.convertToHtmlColor(linkColor),
                BrineVik.convertToHtmlColor(tooltipBackground),
                BrineVik.convertToHtmlColor(tooltipForeground),
                messageTextArea.getFont().getName(),
                messageTextArea.getFont().getSize()));
        messageTextArea.addHyperlinkListener(new HyperlinkActivator(linkColor, linkColor));
        panel.add(BorderLayout.CENTER, messageTextArea);
    }

    /**
     * For example, on Windows an existing ffmpeg.exe passes, while an existing file with another
     * name, or a missing ffmpeg.exe, fails.
     */
    private static boolean isValidPath(String path) {
        if (StringCheck.isStringBlank(path)) {
            return false;
        } else {
            File file = new File(path);
            if (file.exists() && isFfmpegFile(file)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the file name is compared, ignoring case. On a platform other than Linux or Windows,
     * getExecutableName throws IllegalStateException.
     */
    static boolean isFfmpegFile(File file) {
        return file.getName().equalsIgnoreCase(FfmpegCommands.getExecutableName());
    }

    private Component getRootComponent(JPanel panel) {
        return SwingUtilities.getRoot(panel);
    }

}
