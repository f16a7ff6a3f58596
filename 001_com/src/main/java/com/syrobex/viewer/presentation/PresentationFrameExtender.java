/*
 * Adds presentation-state saving to a viewing frame. The constructor builds a manager with a reset
 * task, the presentation states menu, the save action and an overlay renderer, and registers a
 * listener for ImageViewHashEvent. The save action is enabled only while the study is enabled and
 * saveAllowed is false. A successful save sets saveAllowed to true, and the reset task sets it
 * back to false. SaveEnableListener sets the action's enabled state directly from the order id.
 * The menu item, toolbar button and overlays are added only when the session feature grants the
 * save privilege.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.BaseMenuBar;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionHandler;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JToolBar;

public class PresentationFrameExtender extends FrameExtender {

    private final PresentationStateManager presenter;
    final Action saveAction;
    private final EventListener saveListener;
    private final ViewportOverlayRenderer imageListener;
    private final JMenu menu;

    /**
     * Set by setEnabled; the save action can be enabled only while this is true.
     */
    private boolean studyEnabled = false;
    /**
     * True after a successful save through updateSaveState(true); the reset task sets it back to
     * false.
     */
    private boolean saveAllowed = false;

    public PresentationFrameExtender(ViewingFrame frame) {
        super(frame.getSession());

        presenter = new PresentationStateManager(frame, createResetTask());
        menu = PresentationStatesMenu.createPresentationStatesMenu(presenter);

        saveAction = frame.getOrCreateAction("save-presentation", createSaveHandler());
        // studyEnabled is still false here, so the action starts disabled.
        updateSaveState(false);

        saveListener = createEventListener(frame);
        frame.addEventListener(ImageViewHashEvent.class, saveListener);

        imageListener = new ViewportOverlayRenderer(frame);
    }

    @Override
    public void configureMainframeActions(BaseMenuBar menuBar) {
        menuBar.getMenuBar().add(menu);
    }

    @Override
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface control) {
        if (!getPresentationFeature().hasSavePrivilege()) {
            return false;
        }
        // The save item is added only to the MENU_TYPE_AD menu; other menu types report that
        // nothing was added.
        if (menuType == MenuTypes.MENU_TYPE_AD) {
            control.add(createMenuItem(saveAction));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onImageViewAdded(ImageView view) {
        if (!getPresentationFeature().hasSavePrivilege()) {
            return;
        }
        // Each new image view gets its own overlay from the shared renderer.
        view.getOverlay().add(imageListener.createOverlay(view));
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory toolbar, JToolBar bar) {
        if (getPresentationFeature().hasSavePrivilege() && toolbar == ToolBarCategory.PACS) {
            bar.add(createToolBarButton(saveAction));
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        studyEnabled = enabled;
        // Recomputes the action's state from the new study flag and the unchanged saveAllowed
        // flag.
        updateSaveState(saveAllowed);
        menu.setEnabled(enabled);
    }

    @Override
    public ImmutableList getDefaultItems() {
        return ImmutableList.of(PresentationStatePreferencePanelFactory.createPane(getPresentationFeature()));
    }

    public static PresentationStateManager getPresenter(ViewingFrame frame) {
        PresentationFrameExtender extender = (PresentationFrameExtender) frame
                .findExtender(PresentationFrameExtender.class);
        // Null when the frame has no PresentationFrameExtender registered.
        if (extender == null) {
            return null;
        } else {
            return extender.presenter;
        }
    }

    private EventListener createEventListener(ViewingFrame frame) {
        return new SaveEnableListener(this, frame);
    }

    private ActionHandler createSaveHandler() {
        return new SavePresentationActionHandler(this);
    }

    final void updateSaveState(boolean saved) {
        saveAllowed = saved;
        // For example, with the study enabled and nothing saved the action is enabled; after a
        // save, or while the study is disabled, it is disabled.
        boolean enabled = studyEnabled && !saveAllowed;
        saveAction.setEnabled(enabled);
    }

    private Runnable createResetTask() {
        return new ResetSaveStateTask(this);
    }

    private PresentationStateSessionFeature getPresentationFeature() {
        // The feature handler is looked up from the session on every call rather than cached.
        return (PresentationStateSessionFeature) getSession().findFeatureHandler(PresentationStateSessionFeature.class);
    }
}
