/*
 * Button handler that makes the roaming panel's selected template its fallback, passing that
 * template's identifier to the panel's setFallbackTemplate.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetAsFallbackListener implements ActionListener {
		
		final RoamingTemplatePanel owner;
		SetAsFallbackListener(RoamingTemplatePanel ref) {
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
