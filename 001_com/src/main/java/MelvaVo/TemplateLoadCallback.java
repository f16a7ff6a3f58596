/*
 * Base listener for template loads. It unpacks the two-element result array into a template and
 * its attributes for the subclass's onTemplateReady, and shows a described error on failure. The
 * progress reporter is finished whether the load succeeds or fails.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

import java.lang.reflect.Array;

abstract class TemplateLoadCallback extends TaskListenerBase {

		final RoamingTemplatePanel owner;
		TemplateLoadCallback(RoamingTemplatePanel ref) {
			owner = ref;
		}
		
		@Override public void handleException(final Exception e) {
			owner.showError("Cannot get template from server: "
					+ ProfileErrorMessages.describeTemplateError(e), e);
		}

		@Override public void handleSuccess(Object object) {			
			// Slot 0 is the template, which is null when a new template is being created, and slot
			// 1 is the attributes, matching LoadTemplateTask.
			onTemplateReady((RoamingTemplate) Array.get(object, 0),
					(RoamingTemplateAttributes) Array.get(object, 1));
		}
		@Override public void handleFinally() {
			getReporter().finish();
		}
		
		public abstract void onTemplateReady(RoamingTemplate template,
				RoamingTemplateAttributes attr);
	}
