package MelvaVo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener3 implements ActionListener {

		final RoamingTemplatePanel owner;
		RefreshListener3(RoamingTemplatePanel ref) {
			owner = ref;			
		}
		@Override
		public void actionPerformed(final ActionEvent e) {
			// Despite the class name, this creates a new template instead of refreshing.
			owner.newTemplate();
		}
	}
