/*
 * Adapts an image view to ApplyListener by sending print calls to the wrapped view and returning
 * that view as the component.
 */
package Viewer.Gui.ViewingArea;

import java.awt.Component;
import java.awt.Graphics2D;

class PrintableImageView implements ApplyListener {
    final ImageView view;
    final ImageView owner;

    PrintableImageView(ImageView owner, ImageView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void print(Graphics2D graphics) {
        this.view.print(graphics);
    }

    @Override
    public Component getComponent() {
        return this.view;
    }
}
