/*
 * Feeds the result of a template load into TemplateListPanel's general and layout category panels.
 * On failure it shows an error dialog and puts a status text in every category panel. handleResult
 * and handleSuccess each take the general and layout entries from a map keyed by Category, and
 * handleFinally then selects row 0 in both panels.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import Viewer.Preferences.PreferenceKeys;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

import java.util.Collection;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Populates a {@link TemplateListPanel} with the provided templates.
 */
class TemplateListCallback extends TemplateResultCallback {

	final TemplateListPanel panel;

	TemplateListCallback(TemplateListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void handleException(Exception e) {
		// Builds the message with the "Template" wording, e.g. "Template not found on server."
		String message = ProfileErrorMessages.describeTemplateError(e);
		MultiMonitorOptionDialog.showMessageDialog(
			SwingUtilities.windowForComponent(panel),
			"Error retrieving template list: " + message,
			"Roaming Template Error",
			JOptionPane.ERROR_MESSAGE);
		// Every panel in categoryPanels gets the status, not only the general and layout panels.
		for (RoamingTemplatePanel categoryPanel : (Collection<RoamingTemplatePanel>) panel.categoryPanels.values()) {
			categoryPanel.clearAndShowStatus("Template list not available");
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleSuccess(Object result) {
		// The result must be a map from category to attributes; a missing category hands null to
		// refreshAttributes.
		Map<Category, RoamingTemplateAttributes> attributesByCategory = (Map<Category, RoamingTemplateAttributes>) result;
		panel.getGeneralPanel().refreshAttributes(attributesByCategory.get(PreferenceKeys.generalCategory));
		panel.getLayoutPanel().refreshAttributes(attributesByCategory.get(PreferenceKeys.layoutCategory));
	}
	
	@Override
	public void handleResult(Object result) {
		// Unlike handleSuccess, the values here are raw attribute maps handed to
		// setTemplateAttributesMap.
		@SuppressWarnings("unchecked")
		Map<Category, Map> attributesByCategory = (Map<Category, Map>) result;
		panel.getGeneralPanel().setTemplateAttributesMap(attributesByCategory.get(PreferenceKeys.generalCategory));
		panel.getLayoutPanel().setTemplateAttributesMap(attributesByCategory.get(PreferenceKeys.layoutCategory));
	}

	@Override
	public void handleFinally() {
		// Runs after success or failure, selecting the first template of both panels.
		getReporter().start();
		panel.getGeneralPanel().setSelectedRow(0);
		panel.getLayoutPanel().setSelectedRow(0);
	}
}
