/*
 * Header strip for one recipient, showing its colour square, its name and a close button from left
 * to right in one grid row. The close button's listener comes from
 * BroadcastPanel.createRemoveListener, which receives this panel, the recipient multi-table
 * component and the broadcast notifier, so removal is handled there.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.guiutilities.tab.CloseableTabHeader.CloseTabButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
final class RecipientHeaderPanel extends JPanel
{
	
	private final Recipient recipient;
	private final JLabel label;
	private CloseTabButton closeButton;

	public RecipientHeaderPanel(Recipient recipient, JComponent recipientTableMultiTable, BroadcastNotifier notifier)
	{
		this.recipient = recipient;
		this.label = new JLabel(recipient.getName());
		this.closeButton = new CloseTabButton();
		// Layout is built last, after the label and close button exist, because buildLayout adds
		// both.
		buildLayout(recipientTableMultiTable, notifier);
	}

	
	public Recipient getRecipient()
	{
		return recipient;
	}


	private void buildLayout(JComponent recipientTableMultiTable, BroadcastNotifier notifier)
	{
		this.setLayout(new GridBagLayout());
		this.setOpaque(true);
		closeButton.addActionListener(BroadcastPanel.createRemoveListener(this, recipientTableMultiTable, notifier));
		closeButton.setToolTipText("Click to remove recipient");
		// Every cell gets 2 pixels of internal padding on top of its own insets.
		GridBagBuilder gbBuilder = new GridBagBuilder().setAnchor(GridBagConstraints.NORTHWEST).setIPad(2,2);
		int column = 0;
		JLabel colorSquare = new JLabel(new ColorSquareIcon(recipient.getColor(), 8));
		this.add(colorSquare, gbBuilder.setLocation(column++, 0).setInsets(8, 7, 5, 3).getConstraints());	
		this.add(label, gbBuilder.setLocation(column++, 0).setInsets(5, 5, 5, 5).getConstraints());
		this.add(closeButton, gbBuilder.setLocation(column++, 0).setInsets(5, 7, 5, 5).getConstraints());
	}
}
