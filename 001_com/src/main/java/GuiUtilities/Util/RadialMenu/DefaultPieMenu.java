/*
 * Concrete pie menu that keeps a ScaleFactor, so the component PieMenu creates on demand gets a
 * DefaultPieMenuRenderer sized for that scale.
 */
package GuiUtilities.Util.RadialMenu;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import javax.swing.ImageIcon;

public class DefaultPieMenu extends PieMenu {

	private final ScaleFactor mScaleFactor;

	public DefaultPieMenu(String text, ScaleFactor scaleFactor) {
		// Text-only menu with an empty tooltip and no icon.
		this(text, "", null, scaleFactor);
	}

	public DefaultPieMenu(String text, String tooltipText, ImageIcon icon, ScaleFactor scaleFactor) {
		super(text, tooltipText, icon);
		mScaleFactor = scaleFactor;
	}

	@Override
	public PieMenuComponent createPieMenuComponent() {
		return new DefaultPieMenuComponent(this, mScaleFactor);
	}
}
