/*
 * Builds a handler for a view from the old one, and filters events.
 */
package Viewer.Markup;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

public interface MarkupHandlerFactory {

    MarkupHandler createHandler(ImageView iv, MarkupHandler oldHandler);

    boolean accepts(EventObject eo);

}
