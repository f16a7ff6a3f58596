package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

class TemplateApplyHandler extends TemplateLoadCallback {

		final RoamingTemplatePanel owner6;
		TemplateApplyHandler(RoamingTemplatePanel ref) {
			super(ref);
			owner6 = ref;
		}
		
		@Override
		public void onTemplateReady(final RoamingTemplate template, final RoamingTemplateAttributes attributes) {
			// Signals busy before the editor opens; ResultApplyListener signals false when editing
			// ends.
			owner6.listener.accept(true);
			owner6.owner.editTemplate(template, attributes, owner6.templateAttributesMap, owner6.createSaveCallback());
		}
	}
