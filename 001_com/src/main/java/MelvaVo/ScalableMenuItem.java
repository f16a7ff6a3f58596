package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Font;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.plaf.MenuItemUI;

/**
 * Menu item whose UI is always replaced by ScalableMenuItemUI, so the accelerator font follows the
 * component's scale factor and the width gets extra padding.
 */
public class ScalableMenuItem extends JMenuItem
{
    /**
     * Pixels added to the preferred width of every scalable menu item, shared by the plain and
     * radio button UIs.
     */
    static final int MENU_PADDING = 30;
    private ScalableMenuItemUI menuItemUI;

    /**
     * Create a new menu item with all the specified parameters.
     *
     * @param aText
     *            The text to display
     * @param aTooltipText
     *            The associated tool tip text to display when the mouse hovers over the menu item
     * @param aIcon
     *            The icon to display (can be null)
     * @param anActionHandlerID
     *            The identifier of the action
     * @param anActionHandler
     *            The {@link ActionHandler ActionHandler} responsible for executing the action upon a button click
     */
    public ScalableMenuItem(
            String aText, String aTooltipText, ImageIcon aIcon,
            int anActionHandlerID, ActionHandler anActionHandler
    )
    {
        super(ActionBuilder.createMenuItemAction(aText, aTooltipText, aIcon, anActionHandlerID, null, null, anActionHandler));
    }

    public ScalableMenuItem(Action anAction)
    {
        super(anAction);
        // Visibility is taken from the action; actionPropertyChanged keeps it in step after
        // construction.
        setVisible(ActionBuilder.isVisible(getAction()));
        // An empty tool tip replaces whatever tip the action supplied.
        setToolTipText("");
    }

    @Override
    public void setUI(MenuItemUI aUI)
    {
        // The supplied UI is ignored; the field must be set here, because setFont relies on it.
        menuItemUI = new ScalableMenuItemUI();
        super.setUI(menuItemUI);
    }

    @Override
    public void setFont(Font aFont)
    {
        super.setFont(aFont);
        // Any caller of setFont must run after setUI has set menuItemUI, or this line throws
        // NullPointerException.
        menuItemUI.applyScaleFactor(ResolutionManager.getScaleFactor(this));
    }

    @Override
    protected void actionPropertyChanged(Action anAction, String aPropertyName)
    {
        // Visibility is refreshed before the superclass handles the change, so every action
        // property change re-evaluates it.
        setVisible(ActionBuilder.isVisible(getAction()));
        super.actionPropertyChanged(anAction, aPropertyName);
    }

    /**
     * Scales the theme's accelerator font size, which both UI classes reuse.
     */
    static Font deriveAcceleratorFont(ScaleFactor scaleFactor)
    {
        float fontSize = scaleFactor.scaleFontSize(SyrobexTheme.getMenuAcceleratorTextFont().getSize());
        return SyrobexTheme.getMenuAcceleratorTextFont().deriveFont(fontSize);
    }
}
