/*
 * Check box menu item that shows or hides itself to match its action, and uses a scaled UI that
 * widens the item and rescales the accelerator font when the font changes.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.plaf.MenuItemUI;

/**
 * A check box menu item that synchronizes its visibility
 * with a supplied action.
 */
@SuppressWarnings("serial")
public class ActionCheckBoxMenuItem extends JCheckBoxMenuItem {

	private ScaledCheckBoxMenuItemUI menuItemUi;

	/**
	 * @param action The action mechanism
	 */
	public ActionCheckBoxMenuItem(Action action) {
		super(action);
		// Visibility is read from the action here and read again on every property change of the
		// action.
		setVisible(ActionBuilder.isVisible(getAction()));
		setToolTipText("");
	}
	
	@Override
	public void setUI(MenuItemUI ui) {
		// Whatever UI is passed in is replaced by a new scaled UI, and setFont uses the stored
		// reference to rescale it.
		menuItemUi = new ScaledCheckBoxMenuItemUI();
		super.setUI(menuItemUi);
	}
	
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		this.menuItemUi.applyScale(ResolutionManager.getScaleFactor(this));
	}
		
	@Override
	protected void actionPropertyChanged(Action action, String propertyName) {
		// Visibility is updated before the superclass handles the property change.
		this.setVisible(ActionBuilder.isVisible(getAction()));
		
		super.actionPropertyChanged(action, propertyName);
	}
}
