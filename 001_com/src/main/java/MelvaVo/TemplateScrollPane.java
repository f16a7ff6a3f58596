/*
 * Scroll pane that uses a WatermarkViewport, which paints the owning panel's status message over
 * the table.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

class TemplateScrollPane extends JScrollPane {
		
		final RoamingTemplatePanel owner;
		TemplateScrollPane(RoamingTemplatePanel ref,Component comp) {
			super(comp);
			owner = ref;			
		}


		
		@Override
		protected JViewport createViewport() {
			return new WatermarkViewport(this);
		}
	}
