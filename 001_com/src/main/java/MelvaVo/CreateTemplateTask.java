/*
 * Background task that asks the owner's manager to duplicate a profile from a template under a new
 * name. The call returns the manager's result to whatever runs the task.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

class CreateTemplateTask extends TaskCallableBase {
		final ProfileIdentifier profileIdentifier;
		final RoamingTemplateIdentifier templateIdentifier;
		final String name;
		final ProfileListPanel owner;
		CreateTemplateTask(ProfileListPanel ref, ProfileIdentifier profileIdentifier,
				RoamingTemplateIdentifier template, String categoryCode) {
			super();
			owner = ref;
			this.profileIdentifier = profileIdentifier;
			templateIdentifier = template;
			// The categoryCode argument is kept as the name passed to duplicateProfile.
			name = categoryCode;
		}
		@Override public Object call() throws Exception {
			return owner.manager.duplicateProfile(profileIdentifier,
					templateIdentifier, name);

		}
	}
