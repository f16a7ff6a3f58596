package com.syrobex.lib.guiutilities.toolbar;

import GuiUtilities.Util.VerticalGridLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

@SuppressWarnings("serial")
public class ActionDropDownButton extends JButton {

    final PopupMenuProvider mPopupMenuProvider;
    private final boolean mMenuWraps;

    /**
     * Wraps a fixed menu so the same instance is shown every time.
     */
    public ActionDropDownButton(Action action, JPopupMenu menu, boolean menuWraps) {
        this(action, new DefaultPopupMenuProvider(menu), menuWraps);

    }

    public ActionDropDownButton(Action action, PopupMenuProvider menuProvider, boolean menuWraps) {
        super(action);

        mMenuWraps = menuWraps;
        mPopupMenuProvider = menuProvider;

        // Runs from the constructor, so subclasses overriding it see their own fields still unset.
        initGui();
    }

    protected void initGui() {
        setMargin(new Insets(0, 0, 0, 0));
        // Clicking opens the menu without taking focus from the current component.
        setRequestFocusEnabled(false);

        final JButton dropDownButton = this;

        // set mouseListener for popup menu
        dropDownButton.addMouseListener(new DropDownButtonMouseListener());
    }

    /**
     * Does nothing while the button is disabled.
     */
    protected void postToolbarMenu(JPopupMenu menu) {

        if (!isEnabled()) {
            return;
        }

        if (mMenuWraps) {
            wrapThePopup(menu);
        }

        // Shown just below the button, in the button's own coordinates.
        menu.show(this, 0, getHeight());
    }

    /**
     * Switches to a multi-column layout only when the menu is taller than the screen; otherwise
     * the layout is left as it is.
     */
    private void wrapThePopup(JPopupMenu menu) {
        final int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        Dimension dimension = menu.getPreferredSize();

        //
        // if full size of component goes over screen, split PopUp forcibly
        //

        if (dimension.height > screenHeight) {
            // column_number
            int numberOfColumns = dimension.height / screenHeight + 1; // this is to make sure there is menu items at the last column.
            // even for 2.5 columns, it would need 3 columns for size constrain
            // Create a vertical grid layout
            menu.setLayout(new VerticalGridLayout(0, numberOfColumns));
        }
    }

    /**
     * Asked on each press, so the menu can be rebuilt between openings.
     */
    public interface PopupMenuProvider {
        JPopupMenu getPopupMenu();
    }

    static final class DefaultPopupMenuProvider implements PopupMenuProvider {

        private final JPopupMenu mMenu;

        public DefaultPopupMenuProvider(JPopupMenu menu) {
            mMenu = menu;
        }

        @Override
        public JPopupMenu getPopupMenu() {
            return mMenu;
        }
    }

    private final class DropDownButtonMouseListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            // Opens on press rather than click so the menu appears while the mouse is held.
            postToolbarMenu(mPopupMenuProvider.getPopupMenu());
        }
    }
}
