package MelvaVo;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.actions.Sequence;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ShortcutKeyHandler extends KeyAdapter
{
    final ShortcutKeyField owner;

    ShortcutKeyHandler(final ShortcutKeyField owner)
    {
        this.owner = owner;
    }

    @Override
    public void keyTyped(final KeyEvent event)
    {
        // This is invoked when the user types any key.  We don't care 
        // about keyTyped events, so just consume the event.
        //
        event.consume();
    }

    @Override
    public void keyPressed(final KeyEvent event)
    {
        DebugUtilities.printDebug("KeyboardShortcutTextField KeyPressed KeyEvent: " + event); //$NON-NLS-1$
        // This is invoked when the user presses any key
        //
        // Consume the event.
        //
        event.consume();

        final int modifiers = event.getModifiers();

        // Special keys count only with no modifiers held, so Ctrl+Delete or Shift+Enter become
        // ordinary shortcuts.
        if (modifiers == 0)
        {
            if (handleSpecialKey(event))
            {
                return;
            }
        }
        Sequence sequence = ShortcutKeyField.modifiersToSequence(modifiers);

        final int keyCode = event.getKeyCode();
        if (ShortcutKeyField.isAllowedKey(keyCode))
        {
            // We got a real key, so now we have a full keyboard shortcut
            //
            sequence = sequence.add(Integer.valueOf(keyCode));
            owner.sequenceComplete = true;
        }
        else
        {
            // Not a real key, so the shortcut is incomplete
            owner.sequenceComplete = false;
        }

        // An incomplete entry leaves pendingSequence absent, so the listener notified below still
        // sees the original sequence.
        owner.pendingSequence = owner.sequenceComplete
                                ? Optional.of(sequence)
                                : Optional.absent();
        String displayString = ShortcutKeyField.toDisplayString(sequence);
        // A trailing joiner shows that the shortcut still awaits its key, e.g. Ctrl alone is
        // displayed with "+" appended.
        if (!owner.sequenceComplete && !sequence.isEmpty())
        {
            displayString += ShortcutKeyField.KEY_JOINER;
        }
        
        owner.setText(displayString);
        
        owner.notifyListener(false);
    }

    /**
     * @return true if the key was a special key that is handled by 
     * this method.
     */
    private boolean handleSpecialKey(final KeyEvent event)
    {
        final int keyCode = event.getKeyCode();
        switch(keyCode)
        {
            // Restores the original and calls onCancel, without onShortcutChanged.
            case KeyEvent.VK_ESCAPE:
            {
                // The escape key cancels the editing
                //
                owner.pendingSequence = Optional.absent();
                owner.showSequence(owner.originalSequence);
                owner.sequenceComplete = true;
                owner.listener.onCancel();
                return true;
            }
            case KeyEvent.VK_BACK_SPACE:
            {
                // Fall through - treat backspace same as delete.
                // 
            }
            // An empty pending sequence makes getSequence return a NONE shortcut.
            case KeyEvent.VK_DELETE:
            {
                // The delete key deletes the current shortcut sequence
                //
                owner.pendingSequence = Optional.of(Sequence.create());
                owner.setSequenceText((Sequence)owner.pendingSequence.get());
                owner.sequenceComplete = true;
                owner.notifyListener(false);
                return true;
            }
            case KeyEvent.VK_ENTER:
            {
                // Enter with only modifiers held discards them without notifying; a complete entry
                // notifies with closeEditor true.
                if (!owner.sequenceComplete)
                {
                    owner.pendingSequence = Optional.absent();
                    owner.showSequence(owner.originalSequence);
                }
                else
                {
                    owner.notifyListener(true);
                }
                return true;
            }
            // Lock keys are swallowed, so they never become shortcuts or change the field.
            case KeyEvent.VK_NUM_LOCK:
            {
                return true;
            }
            case KeyEvent.VK_CAPS_LOCK:
            {
                return true;
            }
        }
        return false;
    }

    /**
     * While the sequence is incomplete, redisplays the modifiers that
     * are still held down.
     */
    @Override
    public void keyReleased(final KeyEvent event)
    {
        // Releasing the last modifier leaves the text empty, which switches back to the blinking
        // caret.
        if (!owner.sequenceComplete)
        {
            final Sequence sequence = ShortcutKeyField.modifiersToSequence(event.getModifiers());

            String text = ShortcutKeyField.toDisplayString(sequence);
            if (!sequence.isEmpty())
            {
                text += ShortcutKeyField.KEY_JOINER;
            }
            owner.setText(text);
        }
    }

}
