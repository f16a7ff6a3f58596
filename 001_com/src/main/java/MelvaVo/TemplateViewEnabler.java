package MelvaVo;

import java.util.Collection;

/**
 * Toggles between edit mode and view mode for all roaming templates.
 */
class TemplateViewEnabler implements BooleanCallback {
	
	/**
	 * Editing is switched on or off for every category panel at once.
	 */
	final TemplateListPanel panel;

	TemplateViewEnabler(TemplateListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void accept(boolean allowEdit) {
		// Each panel gets the same allowEdit value, so no panel is left in a mixed state.
		for (RoamingTemplatePanel categoryPanel : (Collection<RoamingTemplatePanel>) panel.categoryPanels.values()) {
			categoryPanel.setEditing(allowEdit);
		}
	}
}
