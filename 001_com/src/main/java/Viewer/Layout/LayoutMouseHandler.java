/*
 * Supplies the mouse handler for an image view by passing the incoming handler to
 * QuarterMagnificationHelper, together with a context built from that view and the preferences of
 * the extender's session, which are read on each call.
 */
package Viewer.Layout;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.MouseHandler.BindingResolver;
import Viewer.MouseHandler.MouseHandler;

class LayoutMouseHandler implements BindingResolver {

    final LayoutSequenceFrameExtender extender;

    LayoutMouseHandler(LayoutSequenceFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public MouseHandler resolveBinding(ImageView imageView, MouseHandler mouseHandler) {
        return QuarterMagnificationHelper.createMouseHandler(QuarterMagnificationHelper.createContext(imageView),
                                                            mouseHandler,
                                                            extender.getSession().getPreferences());
    }

}
