/*
 * Forwards every mouse-move position to the table's updateRowUnderPoint, with no filtering or
 * throttling.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MouseMoveHandler extends MouseAdapter {
    MouseMoveHandler(RosterInnerTable jt) {
        this.table = jt;
    }

    @Override
	public void mouseMoved(MouseEvent me) {
    	table.updateRowUnderPoint(me.getPoint());
    }

    final RosterInnerTable table;
}
