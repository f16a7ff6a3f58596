/*
 * Shows a modal directory chooser and loops until the user picks an acceptable folder or cancels.
 * A picked path that is not a directory is offered for creation. A folder the optional filter
 * rejects brings up an error message, and then the chooser is shown again. The dialog is built in
 * createDialog: its parent comes from AlwaysOnTop, this chooser is its content, and it is centered
 * on the caller's parent.
 */
package GuiUtilities.Util;

import GuiUtilities.Dialog.FileDialogs;
import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * A file chooser whose dialog is parented for always-on-top windows and
 * centered on its parent, with static helpers for choosing a directory.
 */
public class EnhancedJFileChooser
    extends JFileChooser {

    /**
     * Returns the chosen directory, or null once the user cancels or closes the dialog. Each
     * rejected choice shows the chooser again with the same settings.
     */
    public static File chooseDirectory(Component parent, String currentDir, FileFilter fileFilter, String title) {
        JFileChooser fc = new EnhancedJFileChooser(currentDir);
        fc.setDialogTitle(title);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // With the accept-all filter turned off, only the given filter, if any, is offered.
        fc.setAcceptAllFileFilterUsed(false);
        if (fileFilter != null) {
            fc.setFileFilter(fileFilter);
        }

        // Any result other than approve ends the loop with null.
        while (fc.showDialog(parent, "Select Folder") == JFileChooser.APPROVE_OPTION) {
            File selectedDir = fc.getSelectedFile();
            // A path that is not an existing directory is passed to
            // FileDialogs.createDirectoryWithConfirmation. If that returns false, the chooser is
            // shown again with no message.
            if (selectedDir.isDirectory() || FileDialogs.createDirectoryWithConfirmation(parent, selectedDir)) {
                // The filter is checked after any creation, so a newly created folder can still be
                // rejected.
                if (fileFilter == null || fileFilter.accept(selectedDir)) {
                    return selectedDir;
                }

                // fileFilter is non-null here, because a null filter has already returned above.
                MultiMonitorOptionDialog.showMessageDialog(parent,
                                                           "Selected folder not one of: " + fileFilter.getDescription(),
                                                           "Illegal Folder",
                                                           JOptionPane.ERROR_MESSAGE);
            }
        }
        return null;
    }

    public static File chooseDirectory(Component parent, String currentDir) {
        return chooseDirectory(parent, currentDir, null, "Choose Location");
    }

    public static File chooseDirectory(Component parent, String currentDir, FileFilter fileFilter) {
        return chooseDirectory(parent, currentDir, fileFilter, "Choose Location");
    }

    public static File chooseDirectory(Component parent, String currentDir, String title) {
        return chooseDirectory(parent, currentDir, null, title);
    }

    public EnhancedJFileChooser() {
        super();
    }

    public EnhancedJFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

    public EnhancedJFileChooser(File currentDirectory, FileSystemView fsv) {
        super(currentDirectory, fsv);
    }

    public EnhancedJFileChooser(FileSystemView fsv) {
        super(fsv);
    }

    public EnhancedJFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
    }

    public EnhancedJFileChooser(String currentDirectoryPath, FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
    }

    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
        String title = getUI().getDialogTitle(this);
        getAccessibleContext().setAccessibleDescription(title);

        // The owner frame is the parent itself or its nearest Frame ancestor. A parent with
        // neither gives null, which is passed on to AlwaysOnTop.getParentForDialog.
        Frame frame = parent instanceof Frame ? (Frame) parent : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);

        JDialog dialog = new JDialog(AlwaysOnTop.getParentForDialog(frame, true), title, true);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);

        // Chooser-style decorations are applied only when decorated dialogs are on and the current
        // look and feel supports them.
        if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations = UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                dialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
            }
        }

        // Packing first gives the dialog its final size, which the centering step needs to compute
        // its position.
        dialog.pack();
        GuiUtilities.centerWindowOnParent(parent, dialog);

        return dialog;
    }
}
