/*
 * Fallback factory that never creates a handler and rejects every event, so dispatch rebuilds on
 * each event while it is current.
 */
package Viewer.Markup;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

final class NullMarkupHandlerFactory implements MarkupHandlerFactory {

    @Override
    public MarkupHandler createHandler(ImageView iv, MarkupHandler oldHandler) {
        return null;
    }

    @Override
    public boolean accepts(EventObject eo) {
        return false;
    }

}
