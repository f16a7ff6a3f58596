/*
 * Pairs an action descriptor with a menu group name and the modalities the action is limited to.
 * Most getters forward to the descriptor, and appliesTo decides whether the entry is shown for a
 * given modality.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import javax.swing.ImageIcon;

public class ModalityActionEntry {
    private final ActionDescriptor descriptor;
    private final String groupName;
    private final ImmutableList modalities;

    public ModalityActionEntry(String actionId, String label, String iconName, String tip, int mnemonic, ShortcutKeysSequence shortcut, String groupName, ImmutableList modalities){
        // The icon is loaded only when a name is given; otherwise the descriptor gets a null icon.
        ImageIcon icon = iconName == null ? null: ViewerIconLoader.loadIcon(iconName);
        descriptor = new ActionDescriptor(actionId, label, icon, tip, mnemonic, false, shortcut);
        this.groupName = groupName;
        this.modalities = modalities;
    }

    public ActionDescriptor getDescriptor(){
        return descriptor;
    }
    
    public String getActionId() {
        return descriptor.getActionId();
    }

    public String getGroupName() {
        return groupName;
    }

    public ImageIcon getIcon() {
        // The descriptor holds the icon as an optional value, and this getter returns null when
        // none is present.
        return descriptor.getIcon().orNull();
    }

    public String getLabel() {
        return descriptor.getLabel();
    }

    public String getDescription() {
        return descriptor.getDescription();
    }

    public int getMnemonic() {
        return descriptor.getMnemonic();
    }

    public ImmutableList getModalities() {
        return modalities;
    }
    
    /**
     * An empty modality list means the entry applies everywhere: an entry with [CT] applies only
     * to CT, while an entry with [] applies to CT and MR alike.
     */
    public boolean appliesTo(Modality m){
        if (this.getModalities().isEmpty()){
            return true;
        } else {
            return this.getModalities().contains(m);
        }
    }

}
