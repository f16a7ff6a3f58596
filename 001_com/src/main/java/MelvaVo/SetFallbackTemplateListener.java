package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sets the panel's fallback template to the currently selected template, if any.
 */
class SetFallbackTemplateListener implements ActionListener {
	final MonitorTemplatePanel panel;

	SetFallbackTemplateListener(MonitorTemplatePanel panel) {
		this.panel = panel;
	}

	/**
	 * Does nothing when no template is selected; otherwise the selection becomes the fallback.
	 */
	public void actionPerformed(ActionEvent arg0) {
		if (panel.getSelectedTemplate() == null) {
			return;
		}
		panel.setFallbackTemplate(panel.getSelectedTemplate().getIdentifier());
	}
}
