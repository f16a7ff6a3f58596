/*
 * Edit-button handler: ignores clicks with no selected template, otherwise asks the panel to edit
 * the selected template by its identifier.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditTemplateListener implements ActionListener {
		
		final RoamingTemplatePanel owner;
		EditTemplateListener(RoamingTemplatePanel ref) {
			owner = ref;			
		}
		@Override
		public void actionPerformed(final ActionEvent e) {
			if (owner.getSelectedTemplate() == null)
			{ return; }

			owner.editTemplate(owner.getSelectedTemplate().getIdentifier());
		}
	}
