/*
 * Applies loaded attributes to the panel as a Runnable: it loads them into the table model, clears
 * the status message so the viewport watermark stops showing, and then repaints.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

class AttributesRefreshTask implements Runnable {
	final RoamingTemplateAttributes attributes;
	final RoamingTemplatePanel owner;
	AttributesRefreshTask(RoamingTemplatePanel ref,RoamingTemplateAttributes attr) {
		owner = ref;
		attributes = attr;
	}
	@Override
	public void run() {
		owner.tableModel.loadAttributes(attributes);
		owner.setStatusMessage(null);
		owner.repaint();
	}

}
