/*
 * Click handler for a recipient item's remove control. It detaches the item from its container,
 * refreshes the layout, and then tells the broadcast listeners which recipient was removed.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

final class RecipientRemoveListener implements ActionListener
{

    final JComponent container;
    final RecipientHeaderPanel recipient;
    final BroadcastNotifier notifier;

    RecipientRemoveListener(final JComponent container, final RecipientHeaderPanel recipient, final BroadcastNotifier notifier)
    {
        this.container = container;
        this.recipient = recipient;
        this.notifier = notifier;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        container.remove(recipient);
        container.revalidate();
        container.repaint();
        // Listeners are notified only after the item has left the container, so they see the
        // updated panel.
        notifier.fireRecipientRemoved(recipient);
    }

}
