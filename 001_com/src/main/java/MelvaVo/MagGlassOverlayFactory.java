/*
 * Supplies an image view's overlay list: empty while the tool is not selected, otherwise the
 * view's existing glass overlay or a new one bound to that view.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.Collections;
import java.util.List;

class MagGlassOverlayFactory implements ImageViewLister
{
	final MagGlassFrameExtender owner;

	MagGlassOverlayFactory(MagGlassFrameExtender owner)
	{
		this.owner = owner;
	}

	@Override
	public List<?> listImages(ImageView view)
	{
		if (!owner.isMagGlassSelected())
		{
			return Collections.emptyList();
		}
		MagGlassOverlay glass = MagGlassMouseHandler.getOverlay(view);
		if (glass == null)
		{
			glass = new MagGlassOverlay(new MagGlass(view, owner.toolsPreferences));
		}
		return Collections.singletonList(glass);

	}
}
