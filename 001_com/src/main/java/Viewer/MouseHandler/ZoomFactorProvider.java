/*
 * Strategy interface that returns a scale factor computed for a given image view.
 */
package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;

public interface ZoomFactorProvider {

	double computeScale(ImageView view);
}
