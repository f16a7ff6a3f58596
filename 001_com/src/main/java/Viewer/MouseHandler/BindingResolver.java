/*
 * Picks the wheel binding for an image view; returning null means the default is used.
 */
package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;

public interface BindingResolver {
    public MouseHandler resolveBinding(ImageView imageView, MouseHandler tool);
}
