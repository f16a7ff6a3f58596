/*
 * Background task that marks one template as the default for the number of monitors through the
 * panel's session template store, then returns null.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

class SetDefaultTemplateTask extends TaskCallableBase {

	final MonitorTemplatePanel owner;
	final RoamingTemplateIdentifier identifier;
	SetDefaultTemplateTask(MonitorTemplatePanel ref, RoamingTemplateIdentifier id) {
		super();
		owner = ref;
		identifier = id;
	}
		@Override public Object call() throws Exception {
			// Fails at once if the owner is not a SessionTemplateStore.
			owner.getDefaultTemplateStore().setAsDefaultForMonitors(identifier);
			return null;
		}	
	}
