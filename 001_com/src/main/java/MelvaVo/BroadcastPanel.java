/*
 * Builds the Swing editor for a broadcast: a wrapping, scrollable area of recipient items above a
 * multi-line message field. addRecipient creates a RecipientHeaderPanel bound to the recipients
 * panel and the shared notifier. createRemoveListener supplies a RecipientRemoveListener, which
 * removes an item from a given container and fires onRecipientRemoved. Each edit to the message
 * field goes through MessageTextListener, which sends the trimmed text through the same notifier.
 * Callers embed the component returned by getPanel and register listeners with addListener.
 */
package MelvaVo;

import GuiUtilities.Panel.ScrollablePanel;

import com.syrobex.lib.guiutilities.layout.WrapLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentListener;

public class BroadcastPanel
{
    private static final String RECIPIENTS_LABEL = "Recipients:";
    private static final String MESSAGE_LABEL = "Message to broadcast:";
    private static final String REMOVE_TOOLTIP = "Click to remove recipient";

    /**
     * The 10-pixel vertical gap separates the recipients section from the message section below
     * it.
     */
    private final JComponent contentPanel = new JPanel(new BorderLayout(0, 10));
    private final JTextArea messageArea;
    private final BroadcastNotifier notifier;
    /**
     * Holds one RecipientHeaderPanel per added recipient; initLayout gives it a left-aligned
     * WrapLayout.
     */
    private final JPanel recipientsPanel = new ScrollablePanel(40, 15, false, true);

    public BroadcastPanel()
    {
        messageArea = new JTextArea();
        notifier = new BroadcastNotifier();
        // initLayout reads messageArea and notifier, so it must run after both are assigned.
        initLayout();
    }

    public void addListener(BroadcastListener listener)
    {
        notifier.addListener(listener);
    }

    public JComponent getPanel()
    {
        return contentPanel;
    }

    public void addRecipient(Recipient recipient)
    {
        // No duplicate check is made, so adding the same recipient twice shows two items.
        recipientsPanel.add(new RecipientHeaderPanel(recipient, recipientsPanel, notifier));
        // A container that is already showing must be revalidated and repainted before added or
        // removed children appear.
        recipientsPanel.revalidate();
        recipientsPanel.repaint();
    }

    public void removeRecipient(Recipient recipient)
    {
        Component foundRecipient = null;
        // Only the first item whose recipient equals the argument is removed. When none matches,
        // the panel is still revalidated and nothing else changes.
        for (Component c : recipientsPanel.getComponents()) {
            if (c instanceof RecipientHeaderPanel && ((RecipientHeaderPanel) c).getRecipient().equals(recipient)) {
                foundRecipient = c;
                break;
            }
        }
        if (foundRecipient != null) {
            recipientsPanel.remove(foundRecipient);
        }
        recipientsPanel.revalidate();
        recipientsPanel.repaint();
    }

    private void initLayout()
    {
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.setFocusable(true);
        messageArea.setRows(5);
        // Each insert into or removal from the document fires onMessageTextChanged with the whole
        // trimmed text.
        messageArea.getDocument().addDocumentListener(createTextListener(messageArea, notifier));

        recipientsPanel.setLayout(new WrapLayout(FlowLayout.LEFT));
        // The recipient area takes the text area's background so both sections look alike.
        recipientsPanel.setBackground(messageArea.getBackground());

        // CENTER lets the recipients section take the leftover height, while SOUTH keeps the
        // message section at its preferred height of five text rows.
        contentPanel.add(createRecipientsSection(), BorderLayout.CENTER);
        contentPanel.add(createMessageSection(), BorderLayout.SOUTH);
        // Only a 10-pixel left margin is added; the other sides stay flush.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
    }

    private JComponent createRecipientsSection()
    {
        final JPanel panel = new JPanel(new BorderLayout(10, 10));
        final JScrollPane recipientsScrollPane = new JScrollPane(recipientsPanel);
        recipientsScrollPane.getViewport().setBackground(messageArea.getBackground());
        // Without a horizontal scroll bar, recipient items are expected to wrap onto new rows, and
        // the list scrolls only vertically.
        recipientsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        recipientsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        panel.add(new JLabel(RECIPIENTS_LABEL), BorderLayout.NORTH);
        panel.add(recipientsScrollPane, BorderLayout.CENTER);
        // The message label sits at the bottom of the recipients section, so it appears directly
        // above the message area.
        panel.add(new JLabel(MESSAGE_LABEL), BorderLayout.SOUTH);
        return panel;
    }

    private JComponent createMessageSection()
    {
        final JScrollPane messageAreaScrollPane = new JScrollPane(messageArea);
        messageAreaScrollPane.getViewport().setBackground(messageArea.getBackground());
        messageAreaScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        messageAreaScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        return messageAreaScrollPane;
    }

    private static DocumentListener createTextListener(JTextArea textArea, BroadcastNotifier notifier)
    {
        return new MessageTextListener(textArea, notifier);
    }

    /**
     * Package-level factory for the remove action, which takes the item out of localPanel and then
     * notifies the listeners.
     */
    static ActionListener createRemoveListener(RecipientHeaderPanel recipientItem, JComponent localPanel, BroadcastNotifier notifier)
    {
        return new RecipientRemoveListener(localPanel, recipientItem, notifier);
    }

}
