/*
 * Popup menu of zoom actions and fixed zoom presets. Its items are rebuilt from scratch on each
 * show and it re-registers with the main frame each time. The zoom in, zoom out and 100% actions
 * are fetched once from the frame and shared. Each preset item gets its own ZoomHandler with a
 * fixed factor.
 */
package MelvaVo;

import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.ZoomHandler;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ZoomPresetMenu extends JPopupMenu implements MinimalMenuInterface {

	private BaseViewerFrame mainFrame;

	private static final double  MAX_ZOOM_PERCENT  = 300;
	private static final double  MIN_ZOOM_PERCENT  = 25;
	private final Action zoomInAction;
	private final Action zoomOutAction;
	private final Action zoom100Action;

	public ZoomPresetMenu(BaseViewerFrame pMainFrame) {
		super(ViewerLocalization.getLocalizedString("ZoomPresetMenu.Menu.Label"));

		mainFrame = pMainFrame;

		zoomInAction = mainFrame.getOrCreateAction("ZOOM-IN");
		zoomOutAction = mainFrame.getOrCreateAction("ZOOM-OUT");
		zoom100Action = mainFrame.getOrCreateAction("ZOOM-100");
	}

	private void rebuildItems() {
		removeAll();

		// Registered again on each rebuild, so the frame is told about the menu every time it is
		// shown.
		mainFrame.addMenu(MenuTypes.MENU_TYPE_H,  this);

		ScalableMenuItem refocusLayout = new ScalableMenuItem(
				"ZOOM-SAME-SIZE",  ViewerLocalization.getLocalizedString("ZoomPresetMenu.ApplySameSizeToAll.MenuItem.Label"),
				ViewerIconLoader.loadIcon("zoom.png"), 0, new ZoomHandler(mainFrame));
		add(refocusLayout);

		addSeparator();

		add(new ScalableMenuItem(zoomInAction));
		add(new ScalableMenuItem(zoomOutAction));

		addSeparator();

		ImageIcon icon = ViewerIconLoader.loadIcon("null.png");
		// Steps 25, 50, 75, 100 and on to 300; multiples of 25 are exact in double, so the == 100
		// test holds. 100 uses the shared action between separators, and 150 gives factor 1.5.
		for (double zoomPercent = MIN_ZOOM_PERCENT; zoomPercent <= MAX_ZOOM_PERCENT; zoomPercent += 25) {
			if (zoomPercent == 100) {
				addSeparator();
				add(new ScalableMenuItem(zoom100Action));
				addSeparator();
			} else {
				ScalableMenuItem menuItem = new ScalableMenuItem("ZOOM-PRESETS", String.valueOf((int) zoomPercent) + "%", icon, 0, new ZoomHandler(mainFrame, zoomPercent / 100));
				add(menuItem);
			}
		}
	}



	@Override
	public void show(Component component, int x, int y) {
		rebuildItems();
		// Newly built items pick up the current look and feel before the menu appears.
		SwingUtilities.updateComponentTreeUI(this);
		super.show(component, x, y);
	}
}
