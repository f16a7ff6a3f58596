/*
 * Button listener that clones the template selected in the panel, using that template's
 * identifier.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloneTemplateListener implements ActionListener {
		
		final RoamingTemplatePanel owner;
		CloneTemplateListener(RoamingTemplatePanel ref) {
			owner = ref;			
		}
		@Override
		public void actionPerformed(final ActionEvent e) {
			// With no selection nothing is cloned, and getIdentifier is never called on null.
			if (owner.getSelectedTemplate() == null)
			{ return; }

			owner.cloneTemplate(owner.getSelectedTemplate().getIdentifier());
		}
	}
