/*
 * Demo toggle that breaks or restores the in-memory store's connection. When the button is
 * selected, the store is marked broken and the button offers "Repair Communication"; otherwise the
 * store is restored and the button offers "Break Communication".
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

final class TemplateStoreCommunicationToggleListener implements ActionListener
{
	final JToggleButton toggleButton;
	final InMemoryTemplateStore communicationService;

	TemplateStoreCommunicationToggleListener(JToggleButton breaker, InMemoryTemplateStore communicationService)
	{
		this.toggleButton = breaker;
		this.communicationService = communicationService;
	}

	public void actionPerformed(ActionEvent e)
	{
		if(this.toggleButton.isSelected())
			this.toggleButton.setText("Repair Communication");
		else
			this.toggleButton.setText("Break Communication");
		this.communicationService.setConnectionBroken(this.toggleButton.isSelected());
	}
}
