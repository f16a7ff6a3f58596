/*
 * Markup event receiver that supplies its view's overlay component.
 */
package Viewer.Markup;

import java.util.EventObject;

import javax.swing.JComponent;

public interface MarkupHandler {

    JComponent getComponent();

    void handleEvent(EventObject eo);

}
