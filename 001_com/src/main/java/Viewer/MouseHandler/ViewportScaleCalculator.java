/*
 * Scale is the view's bounds height divided by the dataset's image count. For example, 600 pixels
 * over 300 images gives 2.0.
 */
package Viewer.MouseHandler;

import Viewer.Gui.ViewingArea.ImageView;

class ViewportScaleCalculator implements ZoomFactorProvider {
	
	@Override
	public double computeScale(ImageView view) {
		double viewportHeight = view.getBounds().getHeight();
		double imageHeight = view.getDataset().getImageCount();
		return viewportHeight / imageHeight;
	}
}
