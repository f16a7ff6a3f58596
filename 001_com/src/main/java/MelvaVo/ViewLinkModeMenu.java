/*
 * Popup menu for the view link mode, backed by the frame's shared actions: a cycle item, a
 * separator, then radio items for automatic and manual linked stacking. Before each show it
 * refreshes its look and feel and sets the selection from the frame's current link mode.
 */
package MelvaVo;

import GuiUtilities.Util.ActionGroup;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewLinkMode;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ViewLinkModeMenu extends JPopupMenu
{

    private final ViewingFrame mainFrame;
    private final Action cycleLinkModeAction;
    private final Action manualLinkedAction;
    private final Action autoLinkedAction;

    public ViewLinkModeMenu(ViewingFrame mainFrame)
    {
        super(ViewerLocalization.getLocalizedString("ViewLinkModeMenu.ViewLinkMode.Menu.Label"));

        this.mainFrame = mainFrame;

        cycleLinkModeAction = this.mainFrame.getOrCreateAction("CYCLE-LINK-MODE");
        autoLinkedAction = this.mainFrame.getOrCreateAction(ViewLinkMode.AUTO_LINKED_STACKING.getActionCommand());
        manualLinkedAction = this.mainFrame.getOrCreateAction(ViewLinkMode.MANUAL_LINKED_STACKING.getActionCommand());

        ActionGroup actionGroup = new ActionGroup();
        actionGroup.add(autoLinkedAction);
        actionGroup.add(manualLinkedAction);

        addMenuItems();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Disabling the menu also disables its three shared actions, so any other component built
        // on them follows.
        super.setEnabled(enabled);
        cycleLinkModeAction.setEnabled(enabled);
        manualLinkedAction.setEnabled(enabled);
        autoLinkedAction.setEnabled(enabled);
    }

    private void addMenuItems()
    {
        add(new ScalableMenuItem(cycleLinkModeAction));
        addSeparator();
        add(new ScalableRadioButtonMenuItem(autoLinkedAction));
        add(new ScalableRadioButtonMenuItem(manualLinkedAction));
    }

    void updateSelection(ViewLinkMode mode)
    {
        // Only the auto-linked action's selected flag is set here: true for AUTO_LINKED_STACKING,
        // false for any other mode.
        autoLinkedAction.putValue(Action.SELECTED_KEY, mode == ViewLinkMode.AUTO_LINKED_STACKING);
    }

    @Override
    public void show(Component component, int x, int y)
    {
        // The look and feel is refreshed first, so a theme change since the last show takes
        // effect.
        SwingUtilities.updateComponentTreeUI(this);
        // The mode is read from getPriorColourSession() on every show, so the selection is current
        // even if the mode changed while the menu was hidden.
        ViewLinkMode viewLinkMode = mainFrame.getPriorColourSession().getLinkMode();
        updateSelection(viewLinkMode);
        super.show(component, x, y);
    }

}
