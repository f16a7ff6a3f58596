/*
 * Passes the result of a background attribute load to the owning panel's refreshAttributes. The
 * result must be a RoamingTemplateAttributes or the cast throws, and the success, finally and
 * exception hooks do nothing unless a subclass overrides them.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

public class AttributesCallback
				extends TemplateResultCallback {
		final RoamingTemplatePanel owner;
		protected AttributesCallback(RoamingTemplatePanel ref) {
			owner = ref;
		}
		@Override public void handleResult(Object result) {
			owner.refreshAttributes((RoamingTemplateAttributes) result);
		}
		
		@Override
		public void handleSuccess(final Object result) {
		}

		@Override
		public void handleFinally() {
		}

		@Override
		public void handleException(final Exception e) {
		}
	}
