/*
 * Background task that saves a template and then its attributes through the panel's store. It
 * reports progress at 10 and 60 and returns null.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

class SaveTemplateTask extends TaskCallableBase {
		final RoamingTemplate template;
		final RoamingTemplateAttributes attributes;
		final RoamingTemplatePanel owner;
		SaveTemplateTask(RoamingTemplatePanel ref, RoamingTemplate t, RoamingTemplateAttributes vr) {
			super();
			owner = ref;
			template = t;
			attributes = vr;
		}
		@Override public Object call() throws Exception {

			Viewer.Util.Log.trace("Saving template <"
					+ template.getRoamingTemplateIdentifier().getTemplateName() + ">");
			getReporter().setProgress(10);

			// The template is saved before the attributes; if this call throws, the attributes are
			// never written.
			owner.owner.saveTemplate(template);
			getReporter().setProgress(60);

			owner.owner.saveAttributes(attributes);
			return null;
		}
	}
