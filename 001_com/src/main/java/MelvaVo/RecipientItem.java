package MelvaVo;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One recipient of a broadcast as the broadcast panel lists it: its name in its colour and a
 * button that takes it off the list.
 */
class RecipientItem extends JPanel
{
    private final Recipient recipient;

    RecipientItem(Recipient recipient, JComponent recipientsPanel, BroadcastNotifier notifier)
    {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        this.recipient = recipient;
        setOpaque(false);
        JLabel name = new JLabel(recipient.getName());
        name.setForeground(recipient.getColor());
        name.setToolTipText(recipient.getCategory());
        add(name);
        JButton remove = new JButton(IconLoader2.loadIcon("closeCorner.png"));
        remove.setBorder(BorderFactory.createEmptyBorder());
        remove.setContentAreaFilled(false);
        remove.addActionListener(BroadcastPanel.createRemoveListener(this, recipientsPanel, notifier));
        add(remove);
    }

    Recipient getRecipient()
    {
        return recipient;
    }
}
