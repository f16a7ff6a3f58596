package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteItemListener implements ActionListener {
		
		final RoamingTemplatePanel owner;
		DeleteItemListener(RoamingTemplatePanel ref) {
			owner = ref;			
		}
		@Override
		public void actionPerformed(final ActionEvent e) {
			if (owner.getSelectedTemplate() == null)
			{ return; }

			// Despite the class name, this clones the selected template rather than deleting it.
			owner.cloneTemplate(owner.getSelectedTemplate().getIdentifier());
		}
	}
