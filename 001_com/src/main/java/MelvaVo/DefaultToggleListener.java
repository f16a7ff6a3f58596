package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefaultToggleListener implements ActionListener {
		
		final RoamingTemplatePanel owner;
		DefaultToggleListener(RoamingTemplatePanel ref) {
			owner = ref;			
		}
		@Override
		public void actionPerformed(final ActionEvent e) {

			if (owner.getSelectedTemplate() == null)
			{ return; }

			// Only the template at row 0 can be made default; other rows are ignored.
			if (owner.getRowIndex(owner.getSelectedTemplate()) == 0) {
				owner.setDefaultTemplate(owner.getSelectedTemplate().getIdentifier());

			}
		}
	}
