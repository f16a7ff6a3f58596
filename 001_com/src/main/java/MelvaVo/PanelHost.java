/*
 * A wizard-style dialog: addPanel registers each ViewPanel both in PanelHostState and as a
 * CardLayout card named by the identifier's toString, and setCurrentPanel swaps cards while
 * calling onDeactivate and onActivate. Next and Back look up the following panel through the
 * current panel's getExtra and getSummary. close is the single exit: it records the return code,
 * runs the panels' hooks and disposes the dialog, which releases the blocked showModalDialog.
 */
package MelvaVo;

import com.syrobex.datamodels.DataModel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A modal dialog that shows its {@link ViewPanel}s one at a time over a shared data model. Next
 * goes to the panel the current one names by getExtra, or finishes on
 * {@link ViewPanel#FINISH_DESCRIPTOR}; Back goes to the one it names by getSummary.
 */
public class PanelHost
{
	public static final int FINISH_RETURN_CODE = 0;
	public static final int CANCEL_RETURN_CODE = 1;

	private final DataModel dataModel;
	private final PanelHostState state = new PanelHostState();
	private final JDialog dialog;
	private final CardLayout cards = new CardLayout();
	private final JPanel cardPanel = new JPanel(cards);
	private final JButton backButton = new JButton("< Back");
	private final JButton nextButton = new JButton("Next >");
	private final JButton cancelButton = new JButton("Cancel");
	/**
	 * Starts as cancel, so showModalDialog reports cancel if the dialog is hidden some way other
	 * than close.
	 */
	private int returnCode = CANCEL_RETURN_CODE;

	public PanelHost(Frame owner, DataModel dataModel) {
		this.dataModel = dataModel;
		dialog = new JDialog(owner, true);
		// The close box must not hide the dialog directly; it goes through
		// close(CANCEL_RETURN_CODE) so the panel hooks still run.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close(CANCEL_RETURN_CODE);
			}
		});
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				back();
			}
		});
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				next();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(CANCEL_RETURN_CODE);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, buttons.getBackground().darker()));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(cancelButton);
		dialog.getContentPane().setLayout(new BorderLayout());
		dialog.getContentPane().add(cardPanel, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public DataModel getDataModel() {
		return dataModel;
	}

	public PanelHostState getState() {
		return state;
	}

	public JDialog getDialog() {
		return dialog;
	}

	public void addPanel(Object identifier, ViewPanel panel) {
		// Identifiers need distinct toString values, because the card name comes from toString
		// while the state map keys on the identifier itself.
		panel.setIdentifier(identifier);
		panel.setOwner(this);
		state.register(identifier, panel);
		cardPanel.add(panel.getComponent(), identifier.toString());
	}

	/**
	 * Leaves the panel shown, if any, and shows the one registered under the identifier.
	 */
	public void setCurrentPanel(Object identifier) {
		ViewPanel panel = state.getPanel(identifier);
		if (panel == null) {
			throw new IllegalArgumentException("No panel registered as " + identifier);
		}
		ViewPanel previous = state.getCurrentPanel();
		if (previous != null) {
			previous.onDeactivate();
		}
		state.setCurrentPanel(panel);
		// Back is enabled only when the panel names a previous one; Next and Cancel are reset to
		// enabled, undoing any disabling left from the previous panel.
		setBackEnabled(panel.getSummary() != null);
		setNextEnabled(true);
		setCancelEnabled(true);
		cards.show(cardPanel, identifier.toString());
		// Runs last, after the defaults above, so a panel can disable Next or Back in onActivate
		// and its choice wins.
		panel.onActivate();
	}

	public void setBackEnabled(boolean enabled) {
		backButton.setEnabled(enabled);
	}

	public void setNextEnabled(boolean enabled) {
		nextButton.setEnabled(enabled);
	}

	public void setCancelEnabled(boolean enabled) {
		cancelButton.setEnabled(enabled);
	}

	/**
	 * Enables or disables Back and Next together, as while a panel waits on a server; Cancel stays.
	 */
	public void setButtonsEnabled(boolean enabled) {
		setBackEnabled(enabled);
		setNextEnabled(enabled);
	}

	/**
	 * Shows the dialog and waits until it is finished or cancelled.
	 *
	 * @return FINISH_RETURN_CODE or CANCEL_RETURN_CODE
	 */
	public int showModalDialog() {
		// CardLayout sizes to its largest card, so every panel should be added before this pack.
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		// A modal dialog blocks here until close disposes it, so returnCode already holds the
		// final code.
		dialog.setVisible(true);
		return returnCode;
	}

	private void next() {
		// setCurrentPanel must have been called before the dialog is shown, because next and back
		// use the current panel without a null check.
		Object next = state.getCurrentPanel().getExtra();
		// Comparing from the constant side also handles a null getExtra, which falls through and
		// leaves the same panel shown.
		if (ViewPanel.FINISH_DESCRIPTOR.equals(next)) {
			close(FINISH_RETURN_CODE);
		} else if (next != null) {
			setCurrentPanel(next);
		}
	}

	private void back() {
		Object previous = state.getCurrentPanel().getSummary();
		if (previous != null) {
			setCurrentPanel(previous);
		}
	}

	private void close(int code) {
		// Set before disposing, so the value is in place when setVisible returns in
		// showModalDialog.
		returnCode = code;
		if (state.getCurrentPanel() != null) {
			state.getCurrentPanel().onDeactivate();
		}
		// Every registered panel is disposed, shown or not, in the map's unspecified order.
		for (Iterator it = state.getPanels().iterator(); it.hasNext();) {
			((ViewPanel) it.next()).onDispose();
		}
		dialog.dispose();
	}
}
