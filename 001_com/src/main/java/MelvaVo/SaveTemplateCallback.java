/*
 * Save callback that keeps the inherited attribute refresh on a result and shows a described error
 * if saving fails. When the task ends, it selects the saved template in the table.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;

class SaveTemplateCallback extends AttributesCallback {
		final RoamingTemplate template;
		final RoamingTemplatePanel owner7;
		SaveTemplateCallback(RoamingTemplatePanel ref, RoamingTemplate t) {
			super(ref);
			owner7 = ref;
			template = t;
		}
		@Override
		public void handleException(Exception e1) {

			owner7.showError("Cannot save template on server: "
					+ ProfileErrorMessages.describeTemplateError(e1), e1);
		}
		@Override
		public void handleFinally() {
			// Runs after both success and failure, so the template's row is selected again either
			// way.
			owner7.templateTable.selectTemplate(template
					.getRoamingTemplateIdentifier());
		}
	}
