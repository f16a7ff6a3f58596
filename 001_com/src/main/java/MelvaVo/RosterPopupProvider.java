/*
 * Supplies roster actions, a ready-built context menu and the default action.
 */
package MelvaVo;

import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public interface RosterPopupProvider {
	List getActions();
	JPopupMenu createPopupMenu();
	Action getDefaultAction();
}
