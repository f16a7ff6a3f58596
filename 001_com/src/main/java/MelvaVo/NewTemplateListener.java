/*
 * Forwards every action event to the owning panel's newTemplate; the event itself is never read.
 */
package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewTemplateListener implements ActionListener {

		final RoamingTemplatePanel owner;
		NewTemplateListener(RoamingTemplatePanel ref) {
			owner = ref;			
		}
		@Override
		public void actionPerformed(final ActionEvent e) {
			owner.newTemplate();
		}
	}
