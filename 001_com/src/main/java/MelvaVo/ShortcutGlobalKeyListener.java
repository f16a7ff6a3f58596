/*
 * Toolkit-wide key listener registered by ShortcutKeyField; it forwards key presses on that field
 * to the field's key handler, then checks whether the completed entry equals the barcode shortcut.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.Sequence;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

class ShortcutGlobalKeyListener implements AWTEventListener
{
    final ShortcutKeyField owner;

    ShortcutGlobalKeyListener(final ShortcutKeyField owner)
    {
        this.owner = owner;
    }

    public void eventDispatched(final AWTEvent event)
    {
        if (event.getSource() != owner)
        {
            // Only key events on the owner field are handled.
            //
            return;
        }
        // The cast relies on registration with KEY_EVENT_MASK, so only KeyEvents arrive here.
        final KeyEvent keyEvent = (KeyEvent)event;
        if (keyEvent.getID() != KeyEvent.KEY_PRESSED)
        {
            return;
        }
        
        // The handler updates sequenceComplete and pendingSequence, which the check below reads,
        // so it must run first.
        owner.keyHandler.keyPressed(keyEvent);
        if (owner.sequenceComplete && owner.pendingSequence.isPresent())
        {
            // Notify without closing the editor when the barcode
            // shortcut has been entered.
            //
            if (ShortcutKeyConstants.barcodeShortcut.equals(
                    ShortcutKeysSequence.create((Sequence)owner.pendingSequence.get())))
            {
                owner.notifyListener(false);
            }
        }
        
    }
}
