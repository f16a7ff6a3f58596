/*
 * Background task that fetches a template and its category's attributes and returns both in a
 * two-element array. It reports progress as 10, then 60, then 100 before finishing the reporter.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

class LoadTemplateTask extends TaskCallableBase {
		private final RoamingTemplateIdentifier identifier;
		final RoamingTemplatePanel owner;
		public LoadTemplateTask(RoamingTemplatePanel ref, RoamingTemplateIdentifier id) {
			super();
			owner = ref;
			identifier = id;
		}

		@Override
		public Object call() throws Exception {
			// TemplateLoadCallback reads slot 0 as the template and slot 1 as the attributes. With
			// a null identifier no template is fetched and slot 0 stays null, the case the log
			// calls creating a new template.
			Object[] result = new Object[2];
			if (identifier != null) {
				getReporter().setStatusText("Getting template from server...");
				Viewer.Util.Log.trace("Getting template <"
						+ identifier.getTemplateName()
						+ "> from server");
				getReporter().setProgress(10);
				result[0] = owner.owner.loadTemplate(identifier);
			} else {
				Viewer.Util.Log.trace("Creating new template for " + owner.category);
			}

			getReporter().setProgress(60);
			getReporter().setStatusText("Getting template attributes from server...");
			result[1] = owner.owner.getAttributes(owner.category);
			getReporter().setProgress(100);
			getReporter().finish();

			return result;
		}
	}
