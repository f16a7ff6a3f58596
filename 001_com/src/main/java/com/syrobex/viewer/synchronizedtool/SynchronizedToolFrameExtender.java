/*
 * Plugs the synchronized tools into a viewing frame. Menu and toolbar requests are forwarded to
 * the tools listed by a DefaultSynchronizedToolController, and true is returned once a tool
 * reports that it added something. It also holds a MultipleSelectionManager built for the same
 * frame, which callers read through getSelectionModel.
 */
package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.MultipleSelectionHandler;
import MelvaVo.MultipleSelectionManager;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.List;

import javax.swing.JToolBar;

public class SynchronizedToolFrameExtender extends FrameExtender {

    private final SynchronizedToolContext context;
    private final MultipleSelectionHandler selectionModel;

    /**
     * Package-private, so it can only be created from this package; the selection model and the
     * context are both bound to the given frame.
     */
    SynchronizedToolFrameExtender(ViewingFrame frame) {
        super(frame.getSession());

        selectionModel = new MultipleSelectionManager(frame);
        context = new DefaultSynchronizedToolController(frame);
    }

    @Override
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu) {
        boolean added = false;
        // The raw list from the context is cast to SynchronizedTool elements; an element of any
        // other type throws ClassCastException inside the loop.
        for (SynchronizedTool tool : (List<SynchronizedTool>) context.getSynchronizedToolExtenders()) {
            added = added || tool.addMenuItems(menuType, menu);
        }

        return added;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolbar) {
        boolean added = false;
        for (SynchronizedTool tool : (List<SynchronizedTool>) context.getSynchronizedToolExtenders()) {
            added = added || tool.addToolBarItems(category, toolbar);
        }

        return added;
    }

    public MultipleSelectionHandler getSelectionModel() {
        return selectionModel;
    }

    public SynchronizedToolContext getContext() {
        return context;
    }
}
