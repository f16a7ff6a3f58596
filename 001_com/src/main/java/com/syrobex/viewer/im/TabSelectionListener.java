/*
 * Gives the messaging controller the tabbed pane that shows its panel, each time that pane's
 * selection lands on the messaging tab. Events whose source is not a JTabbedPane, and selections
 * of any other tab, return early, so the controller hears only about this tab.
 */
package com.syrobex.viewer.im;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabSelectionListener implements ChangeListener {
	final JPanel tab;
	final ImController messagingPanel;

	final MessagingFrameExtender owner;

	TabSelectionListener(MessagingFrameExtender owner, JPanel tabComponent, ImController controller){this.owner=owner;
		tab=tabComponent;
		messagingPanel=controller;
	}
	@Override
	public void stateChanged(final ChangeEvent event) {
		if (!(event.getSource() instanceof JTabbedPane)) {
			return;
		}
		final JTabbedPane pane = (JTabbedPane)event.getSource();
		if (pane.getSelectedComponent() != tab) {
			return;
		}
		messagingPanel.setTabbedPane(pane);
	}
}
