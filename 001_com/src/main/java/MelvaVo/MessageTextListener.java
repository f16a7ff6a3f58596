/*
 * Document listener that, on each insert or removal in the text area, sends the area's whole
 * trimmed text through the notifier.
 */
package MelvaVo;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class MessageTextListener implements DocumentListener
{

    final JTextArea textArea;
    final BroadcastNotifier notifier;

    MessageTextListener(final JTextArea textArea, final BroadcastNotifier notifier)
    {
        this.textArea = textArea;
        this.notifier = notifier;
    }

    @Override
    public void changedUpdate(final DocumentEvent arg0)
    {
    }

    @Override
    public void insertUpdate(final DocumentEvent arg0)
    {
        notifyTextChanged();
    }

    @Override
    public void removeUpdate(final DocumentEvent arg0)
    {
        notifyTextChanged();
    }

    private void notifyTextChanged()
    {
        String message = textArea.getText();
        // getText can return null, and in that case null is passed on untrimmed. Otherwise, for
        // example, "  hi " becomes "hi".
        if (message != null) {
            message = message.trim();
        }
        notifier.fireMessageTextChanged(message);
    }

}
