/*
 * Template load callback for editing: once the template and its attributes are loaded, it opens
 * the owner's editor with the panel's attributes map and a save callback from the panel.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

class EditTemplateCallback extends TemplateLoadCallback {

		final RoamingTemplatePanel panel;
		EditTemplateCallback(RoamingTemplatePanel ref) {
			super(ref);
			panel = ref;
		}
		
		@Override
		public void onTemplateReady(final RoamingTemplate template, final RoamingTemplateAttributes attributes) {
			// Signals busy before the editor opens; ResultApplyListener signals false when editing
			// ends.
			panel.listener.accept(true);
			panel.owner.editTemplate(template, attributes, panel.templateAttributesMap, panel.createSaveCallback());
		}
	}
