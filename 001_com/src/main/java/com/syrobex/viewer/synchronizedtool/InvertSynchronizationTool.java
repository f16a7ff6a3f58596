/*
 * Links image inversion across views. Reads and writes the linked-invert flag on a
 * ModalityLayoutStore2 and turns each ImageViewEvent into an InvertImageAction for the views from
 * DefaultLinkedViewProvider. It also adds a drop-down button to the invert toolbar category. That
 * button's action starts hidden and is shown by updateButtons only while the tool is off, and its
 * popup menu lists the secondary action first, then the primary action, both from the superclass.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.IconLoader;
import MelvaVo.ImageViewAction;
import MelvaVo.ImageViewEvent;
import MelvaVo.InvertImageAction;
import MelvaVo.ModalityLayoutStore2;
import MelvaVo.ToolBarButton;
import MelvaVo.ToolBarDropDownButton;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.viewer.synchronizedtool.linkedview.DefaultLinkedViewProvider;

import java.util.EventObject;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class InvertSynchronizationTool extends SynchronizedTool {
    private static final ImageIcon invertAllIcon = IconLoader.loadIcon("invertLink_24.png");
    private static final String invertAllText = "Invert all images";

    private static final ImageIcon invertSelectedIcon = IconLoader.loadIcon("invert.png");
    private static final String invertSelectedText = "Invert selected image";

    /**
     * Instance field initializers run after super(...) returns and in declaration order, so
     * invertAction is built before createPopupMenu runs, and the superclass actions are requested
     * only once the superclass constructor has finished.
     */
    private final Action invertAction = isStackingMode();
    private final JPopupMenu invertMenu = createPopupMenu();

    public InvertSynchronizationTool(ViewingFrame frame) {

        //@formatter:off
        super(frame,
              ImageViewEvent.class,
              new DefaultLinkedViewProvider(),
              true,
              null,
              null,
              null,
              invertAllText,
              invertAllIcon,
              invertSelectedText,
              invertSelectedIcon);
        //@formatter:on
    }

    @Override
    protected boolean isToolEnabled(ModalityLayoutStore2 layout) {
        return layout.isLinkedInvert();
    }

    @Override
    protected void setToolEnabled(ModalityLayoutStore2 layout, boolean enabled) {
        layout.setLinkedInvert(enabled);
    }

    /**
     * Copies the event's view and its enabled flag into the action; createLinkedViewHandler
     * reaches this method after its cast.
     */
    protected ImageViewAction createSynchronizer(ImageViewEvent event) {
        return new InvertImageAction(event.getImageView(), event.isEnabled());
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolbar) {
        // A false return for any other category tells the caller that this tool added nothing to
        // that toolbar.
        if (category != ToolBarCategory.INVERT_BUTTON) {
            return false;
        }

        // A new button is built on each call, but every such button shares the single invertAction
        // and invertMenu held by this tool.
        toolbar.add(createToolBarButton());
        return true;
    }

    @Override
    protected void updateButtons(boolean isOff, boolean isSynchronized) {
        super.updateButtons(isOff, isSynchronized);

        // Applied after the superclass update, so the drop-down is visible exactly while isOff is
        // true and hidden otherwise.
        ActionBuilder.setVisible(invertAction, isOff);
    }

    private JPopupMenu createPopupMenu() {
        JPopupMenu invertMenu = new JPopupMenu("Invert Synchronization Mode");

        invertMenu.add(FrameExtender.createMenuItem(getSecondaryAction()));
        invertMenu.add(FrameExtender.createMenuItem(getPrimaryAction()));
        return invertMenu;
    }

    /**
     * The action is created hidden, so it stays invisible until updateButtons is called with isOff
     * true.
     */
    private Action isStackingMode() {
        Action action = ToolBarButton.createDropDownAction("Invert Synchronization Mode");
        ActionBuilder.setVisible(action, false);
        return action;
    }

    private ToolBarDropDownButton createToolBarButton() {
        //@formatter:off
        return new ToolBarDropDownButton(invertAction,
                                         invertMenu,
                                         getFrame().getSession().getPreferences());
        //@formatter:on
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ImageViewAction createLinkedViewHandler(EventObject eventObj) {
        // The cast relies on the event matching the ImageViewEvent class passed to super; any
        // other event type throws ClassCastException.
        return createSynchronizer((ImageViewEvent)eventObj);
    }
}
