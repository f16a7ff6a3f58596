/*
 * Background task that makes one template the owner store's default through setDefaultTemplate and
 * returns null.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

class SetFallbackTemplateTask extends TaskCallableBase {
	final RoamingTemplateIdentifier identifier;
	final RoamingTemplatePanel owner;
	SetFallbackTemplateTask(RoamingTemplatePanel ref, RoamingTemplateIdentifier id) {
		super();
		owner = ref;
		identifier = id;
	}
	@Override public Object call() throws Exception {
		owner.owner.setDefaultTemplate(identifier);
		return null;
	}
}
