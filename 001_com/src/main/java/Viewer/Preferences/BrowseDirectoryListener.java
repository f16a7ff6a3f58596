/*
 * Opens a directory chooser over the pane's window. The chooser starts at the directory currently
 * shown in the pane and is limited by the given filter. The absolute path of the chosen directory
 * goes to the pane's setDataDirectory.
 */
package Viewer.Preferences;

import GuiUtilities.Util.EnhancedJFileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * This class implements the listener for browsing directories.
 */
class BrowseDirectoryListener implements ActionListener
{
    final FileFilter filter;
    
    final LocalStoragePreferencePane pane;
    
    BrowseDirectoryListener(LocalStoragePreferencePane pane, FileFilter filter)
    {
        this.pane = pane;
        this.filter = filter;
    }
    
    public void actionPerformed(ActionEvent ae)
    {
        // The label text is both the starting folder and the value that stays in place when
        // nothing is chosen.
        File file = EnhancedJFileChooser.chooseDirectory(SwingUtilities.getWindowAncestor(pane), 
                pane.dataDirectoryLabel.getText(), filter);
        // A null result leaves the data directory and every dependent control unchanged.
        if (file != null)
        {
            pane.setDataDirectory(file.getAbsolutePath());
        }
    }

}
