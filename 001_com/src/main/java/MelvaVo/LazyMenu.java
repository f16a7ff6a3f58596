/*
 * Menu that rebuilds its items from a contributor each time it is selected, instead of building
 * them once up front. The constructor registers the menu as its own listener. menuSelected then
 * clears the old items and has the contributor fill the menu again through an adaptor that wraps
 * this menu.
 */
package MelvaVo;

import GuiUtilities.Util.MinimalJMenuAdaptor;
import GuiUtilities.Util.MinimalMenuInterface;
import GuiUtilities.Util.WrappingMenu;

import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/*
 * A menu that waits until someone expands it before building the sub menu
 * items.
 */
public class LazyMenu extends WrappingMenu implements MenuListener {
    private final MenuContributor group;
    private final MinimalMenuInterface menuAdaptor;
    private final ViewingFrame frame;

    public LazyMenu(ViewingFrame frame, final MenuContributor group, String name, int mnemonic) {
        super(name, false);
        addMenuListener(this);
        setRolloverEnabled(true);
        this.frame = frame;
        setMnemonic(mnemonic);
        this.group = group;
        // The adaptor wraps this same menu, so items the contributor adds through the minimal
        // interface land directly in it.
        menuAdaptor = new MinimalJMenuAdaptor(this);
    }

    public void menuCanceled(MenuEvent e) {
    }

    public void menuDeselected(MenuEvent e) {
    }

    public void menuSelected(MenuEvent e) {
        // Clearing first keeps repeated openings from stacking duplicate items.
        removeAll();
        group.populateMenu(frame, menuAdaptor);
    }
}
