package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;

/**
 * The menu bar of a viewer frame; its menus and the actions they hold are built by
 * {@link MainframeActions}, the name the frame extenders are handed it under.
 */
public abstract class BaseMenuBar extends MainframeActions {

    protected BaseMenuBar(BaseViewerFrame frame) {
        super(frame);
    }
}
