package MelvaVo;

import GuiUtilities.Icon.ScaledImageIcon;

import com.syrobex.viewer.launcher.ServerBookmark;

import javax.swing.ImageIcon;

/**
 * Container class for bookmark entries that lets them provide
 * a contextual icon.
 */
public class LauncherEntryItem {

	/** The container's item. */
	private final Object item;

	/** Flag indicating if the item is a launcher. */
	private final boolean launcher;

	/**
	 * Creates a new <i>LauncherEntryItem</i>.
	 *
	 * @param i The item to wrap
	 * @param l Whether the item is a launcher
	 */
	public LauncherEntryItem(Object i, boolean l) {
		item = i;
		launcher = l;
	}

	/**
	 * Returns the item.
	 */
	public Object getItem() {
		return item;
	}

	/**
	 * Returns the launcher flag given at construction.
	 */
	public boolean isLauncher() {
		return launcher;
	}

	/**
	 * Returns whether the item is a <b>ServerBookmark</b> that has credentials.
	 */
	public boolean isRunning() {
		// Independent of the launcher flag; only a ServerBookmark with credentials counts as running.
		return item instanceof ServerBookmark && ((ServerBookmark) item).hasCredentials();
	}

	/**
	 * Returns the icon for the item.  If the item is a <b>ServerBookmark</b>,
	 * its image scaled to 32x32 is returned, or a placeholder icon if it has none.
	 * Otherwise, the workstation icon is returned.
	 */
	public ImageIcon getIcon() {
		if (item instanceof ServerBookmark) {
			// A missing image falls back to the placeholder icon; present bytes are scaled to
			// 32x32.
			byte[] imageData = ((ServerBookmark) item).getCertificate();
			if (imageData == null) {
				return IconLoader.loadIcon("null32.png");
			}
			return new ScaledImageIcon(new ImageIcon(imageData), 32, 32);
		}
		return IconLoader.loadScaledIcon("workstation.png", 32, 32);
	}

	/**
	 * Gets the url of the item if it is a <b>ServerBookmark</b>; <b>null</b> otherwise.
	 */
	public String getUrlString() {
		// Throws NullPointerException if a ServerBookmark has no URL.
		return item instanceof ServerBookmark ? ((ServerBookmark) item).getUrl().toExternalForm() : null;
	}

}
