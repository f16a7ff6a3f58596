/*
 * Hides the table's popup whenever the mouse leaves the component this handler is registered on.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseExitHandler extends MouseAdapter {
    MouseExitHandler(RosterInnerTable jt) {
        this.table = jt;
    }

    @Override
	public void mouseExited(MouseEvent me) {
    	table.hidePopup();
    }

    final RosterInnerTable table;
}
