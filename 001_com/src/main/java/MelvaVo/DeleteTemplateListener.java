/*
 * Button handler that deletes the panel's selected template after a confirmation dialog; with
 * nothing selected it does nothing.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteTemplateListener implements ActionListener {
		
		final RoamingTemplatePanel owner;
		DeleteTemplateListener(RoamingTemplatePanel ref) {
			owner = ref;			
		}
		@Override
		public void actionPerformed(final ActionEvent e) {

			if (owner.getSelectedTemplate() == null)
			{ return; }

			// Deletes only when the user picks the dialog's first option (0, Delete).
			if (owner.confirmDelete(owner.getSelectedTemplate()) == 0) {
				// The selection is read again after the dialog returns.
				owner.deleteTemplate(owner.getSelectedTemplate().getIdentifier());

			}
		}
	}
