/*
 * Error panel holding a single label with a warning icon, centred by BorderLayout, saying no
 * matching patients were obtained.
 */
package MelvaVo;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NoResultsPanel extends JPanel {
	
	private static final String errorMessage = "An error has occurred. No matching patients were obtained.";
	
	public NoResultsPanel() {
		setLayout(new BorderLayout());
		
		addMessageLabel();
	}
	
	private void addMessageLabel() {
		final JLabel messageLabel = new JLabel(errorMessage);
		
		messageLabel.setIcon(IconLoader.loadIcon("warning.png"));
		
		add(messageLabel, BorderLayout.CENTER);
	}
}
