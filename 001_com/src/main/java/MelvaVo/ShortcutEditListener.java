package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

/**
 * Simple interface for notifying classes when shortcut keys are edited 
 * through a {@link ShortcutKeyField}.
 *
 * 
 */
public interface ShortcutEditListener
{
    /**
     * Invoked when the shortcut sequence being edited changes.
     * 
     * @param descriptor - The ActionDescriptor whose shortcut was edited.
     * @param sequence - The ShortcutKeySequence that was entered by the 
     *        user.  May be a NONE shortcut if the shortcut was cleared;
     *        is the original sequence if no shortcut is pending.
     * @param closeEditor - true if the cell editor should close as a result
     *        of this change.
     */
    public void onShortcutChanged(ActionDescriptor descriptor, 
                                  ShortcutKeysSequence sequence, 
                                  boolean closeEditor);

    /**
     * Invoked when the user cancels out of editing a cell.
     */
    public void onCancel();


}
