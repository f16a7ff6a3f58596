package GuiUtilities.Dialog;

import java.awt.Component;
import java.io.File;

import javax.swing.JOptionPane;

public class FileDialogs
{
    /**
     * Create directory if user confirms.
     * @param pParent Needed by JOptionPane to defien the dialog's parent and bring it to front.
     * @param pPromptToCreate Directory to create
     * @return True if directory was created. False if user cancelled, or errors
     *    occurred when trying to create directory.
     */
    public static boolean createDirectoryWithConfirmation(Component pParent, File pPromptToCreate)
    {
        // The option array decides the return value: showOptionDialog returns the index of the
        // chosen label, so "Create Folder" is 0 and "Cancel" is 1.
        String[] aubUserOptions = new String[]{ "Create Folder", "Cancel" };
        int iSelected = MultiMonitorOptionDialog.showOptionDialog(pParent,
            "The folder you selected:\n    " + pPromptToCreate.getAbsolutePath() +
            "\ndoes not exist.\n\nDo you want to create this folder?",
            "Create Folder?", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null,
            aubUserOptions, aubUserOptions[1]);
        // YES_OPTION is 0, the index of "Create Folder". Cancel (1) and closing the window
        // (CLOSED_OPTION, -1) both end up here.
        if (iSelected != JOptionPane.YES_OPTION)
        {
            return false;
        }

        // user approves, so create the folder
        if (pPromptToCreate.mkdirs())
        {
            return true;
        }
        // folder creation failed, Show error
        MultiMonitorOptionDialog.showMessageDialog(pParent,
            "Could not create folder " + pPromptToCreate.getAbsolutePath(),
            "Folder Creation Failed", JOptionPane.ERROR_MESSAGE);
        return false;
    }
}
