/*
 * Gives a list of images, starting from a given ImageView.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.List;

public interface ImageViewLister {
	List listImages(ImageView firstImage);
}
