/*
 * On mouse release, reselects the source view's image in its viewing area through refreshView;
 * addClickListeners attaches one to every JComponent in a tool panel.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ImageViewClickListener extends MouseAdapter {
	final ImageView view;

	ImageViewClickListener(ImageView view) {
		this.view = view;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		AbstractImageToolPanel.refreshView(view);
	}
}
