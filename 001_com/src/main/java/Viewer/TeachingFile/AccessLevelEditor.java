package Viewer.TeachingFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.teachingfile.AccessLevel;

import java.awt.Component;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * An interface for teaching case access level editor.
 */
public abstract class AccessLevelEditor
{
    /**
     * Return true if the given change to the access level on this parent case is allowed.
     * If the change is not allowed, show the UI error feedback.
     */
    public abstract boolean isAllowedChange(AccessLevel current, AccessLevel proposed);
    
    /**
     * Return the access levels on parent objects associated with this child component.
     * If the access level on the child component is changed to one of these levels, 
     * it will not be associated with some parents.
     */
    public abstract Set getAssociatedLevels();
    
    /**
     * Return the set of compatible access levels on parent objects that can 
     * be associated with this child component.
     */
    public abstract Set getCompatibleLevels();
    
    /**
     * Return true if changing the access level of this component 
     * may potentially alter the access level of child components. 
     */
    public abstract boolean supportsChildren();
    
    /**
     * Return the access level this associated with this editor panel.
     */
    public abstract AccessLevel getAccessLevel();
    
    /**
     * Confirm the access level change for an editor panel.
     */
    protected boolean confirmAccessLevelChange(
        Component parent, AccessLevel newLevel, String aType, String subType, boolean manageSubLevels) {
        // The dialog buttons are "Confirm change" at index 0 and "Cancel change" at index 1;
        // yesResult points at Cancel.
        int yesResult = 1;
        String[] confirmOptions = new String[] {"Confirm change", "Cancel change"};
        StringBuffer msg;
        
        Set compatibleLevels = getCompatibleLevels();
        // The removeAll changes this collection directly, so it must be a fresh copy and not
        // shared state.
        Collection allLevels = AccessLevel.getAllAccessLevels();
        // Whatever is left after removing the compatible levels becomes the levels named as losing
        // their associations.
        allLevels.removeAll(compatibleLevels);
        List badLables = AccessLevel.getLabels(allLevels);
        List goodLabels = AccessLevel.getLabels(compatibleLevels);
        
        String separator = " or ";
        String badLevelName = StringJoin.listJoin(badLables, separator);
        String goodLevelName = StringJoin.listJoin(goodLabels, separator);
                
        msg = new StringBuffer("Changing the Access Level of this ")
            .append(aType)
            .append(" to ")
            .append(newLevel.getLabel())
            .append("\nwill remove any associations with existing\n")
            .append(badLevelName)
            .append(" ")
            .append(subType)
            .append(".");
        
        // The second paragraph appears only when changing this level may also change the levels of
        // child items.
        if (manageSubLevels) {
            msg.append("\n\nIf you have created new ")
                .append(subType)
                .append("\nto be associated with this ").append(aType)
                .append(",\ntheir Access Level will also be changed to\n")
                .append(goodLevelName)
                .append('.');
        }
        
        int result = MultiMonitorOptionDialog.showOptionDialog(parent, msg.toString(), "Access Level Change", 
            JOptionPane.YES_NO_CANCEL_OPTION, 
            JOptionPane.WARNING_MESSAGE, 
            null, confirmOptions, confirmOptions[yesResult]);
        // Closing the dialog returns -1, which is treated as Cancel.
        if (result == -1) result = yesResult;
        // Only index 0, "Confirm change", returns true.
        return (result == yesResult - 1);
    }
}
