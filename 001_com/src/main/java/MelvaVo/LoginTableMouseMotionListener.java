package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens for mouse motion over the table and updates the hovered row,
 * repainting the table when it changes.
 */
class LoginTableMouseMotionListener extends MouseAdapter {

	/** The login table being listened to. */
	final LoginTable table;

	/**
	 * Creates a <i>LoginTableMouseMotionListener</i> object
	 *
	 * @param t The login table to listen to
	 */
	LoginTableMouseMotionListener(LoginTable t) {
		super();
		table = t;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Repaints happen only when the row under the pointer changes.
		table.updateHoverRow(e.getPoint());
	}

}
