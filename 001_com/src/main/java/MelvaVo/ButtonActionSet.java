/*
 * Supplies the nine Swing actions that ButtonPanelFactory turns into buttons: three layout, three
 * alternate-layout and three tool actions.
 */
package MelvaVo;

import javax.swing.Action;

public interface ButtonActionSet {
	Action getLayoutAction1();

	Action getLayoutAction2();

	Action getLayoutAction3();

	Action getAlternateLayoutAction1();

	Action getAlternateLayoutAction2();

	Action getAlternateLayoutAction3();

	Action getToolAction1();

	Action getToolAction2();

	Action getToolAction3();
}
