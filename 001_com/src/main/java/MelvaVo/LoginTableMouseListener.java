package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens for mouse events on the table. When the mouse exits the table, it clears the hover row
 * and repaints the table.
 */
class LoginTableMouseListener extends MouseAdapter {

	/** The login table being listened to. */
	final LoginTable table;

	/**
	 * Creates a <i>LoginTableMouseListener</i> object
	 *
	 * @param t The login table to listen to
	 */
	LoginTableMouseListener(LoginTable t) {
		super();
		table = t;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// -1 matches no row, so no row draws as hovered after the mouse leaves.
		table.hoverRow = -1;
		table.repaint();
	}

}
