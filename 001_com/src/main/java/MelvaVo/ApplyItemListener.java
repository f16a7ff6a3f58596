package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyItemListener implements ActionListener {
		
		final RoamingTemplatePanel owner;
		ApplyItemListener(RoamingTemplatePanel ref) {
			owner = ref;			
		}
		@Override
		public void actionPerformed(final ActionEvent e) {
			// Does nothing when no template is selected.
			if (owner.getSelectedTemplate() == null)
			{ return; }

			owner.setFallbackTemplate(owner.getSelectedTemplate().getIdentifier());
		}
	}
