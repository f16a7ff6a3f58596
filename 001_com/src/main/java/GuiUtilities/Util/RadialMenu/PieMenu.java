/*
 * Base class for a tree of pie menus. It holds ordered child elements (items or nested PieMenus),
 * the current selection and a lazily created PieMenuComponent supplied by subclasses. showNow
 * opens a menu: it installs a global AWT mouse listener that closes the whole tree on a mouse
 * release outside pie components and JMenus. showInternal then creates the component if needed,
 * resets the selection to the close area and notifies the popup listener. hideAll disposes the
 * components of this menu, its ancestors and its nested submenus, removes the global listener and
 * drops this menu's component so the next show builds a new one.
 */
package GuiUtilities.Util.RadialMenu;

import DataStructures.CollectionUtilities;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

public abstract class PieMenu implements PieMenuElement {

	/**
	 * Shared by all pie menus. It is set when a right-button release on the invoker closed a menu,
	 * so the next showNow call only clears the flag and returns, and that same click does not
	 * reopen a menu.
	 */
	static boolean mPieMenuJustClosed = false;

	/**
	 * Hides the pie menu when the mouse is released outside of it
	 */
	private AWTEventListener mHideGlobalMouseListener;

	/**
	 * Package-visible; the global listener compares event sources against it.
	 */
	Component mInvoker;

	private final String mText;
	private final ImageIcon mIcon;
	private final String mTooltip;
	private PieMenuComponent mPieMenuComponent;
	private List mItems = new ArrayList();
	/**
	 * Each show starts from the close area, because showInternal resets this field.
	 */
	private PieMenuSelection mPieMenuSelection = PieMenuSelection.CLOSE_SELECTED;
	private PieMenu mParentMenu = null;
	private PieMenuPopupListener mPieMenuPopupListener;

	public PieMenu(String text, String tooltipText, ImageIcon icon) {
		mText = text;
		mIcon = icon;
		mTooltip = tooltipText;
	}

	public abstract PieMenuComponent createPieMenuComponent();

	public PieMenuComponent getPieMenuComponent() {
		return mPieMenuComponent;
	}

	public void showNow(Component invoker, int x, int y, PieMenuPopupListener listener) {
		if (mPieMenuJustClosed) {
			mPieMenuJustClosed = false;
			return;
		}

		mHideGlobalMouseListener = createHideGlobalAWTMouseListener(this);
		// Only mouse events are watched; the listener stays registered with the toolkit until
		// hideAll removes it.
		Toolkit.getDefaultToolkit().addAWTEventListener(mHideGlobalMouseListener, AWTEvent.MOUSE_EVENT_MASK);
		mInvoker = invoker;
		showInternal(invoker, x, y, listener);
	}

	protected AWTEventListener createHideGlobalAWTMouseListener(final PieMenu pieMenu) {
		return new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				if (!(event.getSource() instanceof Component)) {
					return;
				}
				Component source = (Component) event.getSource();
				// only react for mouse released events
				switch (event.getID()) {
				case MouseEvent.MOUSE_RELEASED:
					break;
				default:
					return;
				}
				// do not take into account any event that come from pie menu components or menus.
				if (source instanceof PieMenuComponent || source instanceof JMenu) {
					return;
				}
				// Closing goes through hideAll, which reaches both the parent chain and every
				// nested submenu.
				pieMenu.hideAll();
				// a right click on the invoker that closed the menu must not immediately show a new pie menu,
				// so remember that the pie menu has just been closed.
				if (source == mInvoker && SwingUtilities.isRightMouseButton((MouseEvent) event)) {
					mPieMenuJustClosed = true;
				}
				return;
			}
		};
	}

	public PieMenuSelection getCurrentSelection() {
		return mPieMenuSelection;
	}

	public PieMenuElement getItem(int pos) {
		return (PieMenuElement) mItems.get(pos);
	}

	public int indexOf(PieMenuElement element) {
		return mItems.indexOf(element);
	}

	public List getItems() {
		return CollectionUtilities.finalList(mItems);
	}

	public boolean isEnabled() {
		return true;
	}

	public void setParentMenu(PieMenu parentMenu) {
		mParentMenu = parentMenu;
	}

	public PieMenu getParentMenu() {
		return mParentMenu;
	}

	public ImageIcon getElementIcon() {
		return mIcon;
	}

	public String getElementText() {
		return mText;
	}

	public String getElementTooltipText() {
		return mTooltip;
	}

	public boolean isPieMenu() {
		return true;
	}

	public boolean isPrimary() {
		return false;
	}

	public int getSubSliceCount() {
		int nbOfElements = getPrimaryItems().size();
		// A menu with no primary items, which includes every root menu, still occupies one
		// sub-slice.
		nbOfElements = Math.max(nbOfElements, 1); // make sure that there is always at least one slice
		return nbOfElements;
	}

	public List getPrimaryItems() {
		if (isRootPieMenu()) {
			// A root menu reports no primary items, so it never splits into sub-slices.
			return Collections.EMPTY_LIST;
		}
		List primaryItems = new ArrayList();
		for (Object mItem : mItems) {
			PieMenuElement element = (PieMenuElement) mItem;
			if (element.isPrimary()) {
				primaryItems.add(element);
			}
		}
		return primaryItems;
	}

	public void add(PieMenuElement element, int position) {
		// Allowed positions are 0 through size, plus −1 to append; with three items, 3 is accepted
		// but 4 and −2 throw.
		if ((position > mItems.size()) || (position < 0 && position != -1)) {
			throw new IllegalArgumentException("Illegal PieMenuElement position");
		}

		if (position == -1) {
			add(element);
		} else {
			mItems.add(position, element);
		}
		// This sets the parent on both branches; on the −1 path, add(element) has already set the
		// same value.
		element.setParentMenu(this);
	}

	public void add(PieMenuElement element) {
		mItems.add(element);
		element.setParentMenu(this);
	}

	public void remove(int index) {
		// Removal leaves the element's parent menu unchanged.
		mItems.remove(index);
	}

	public void remove(PieMenuElement element) {
		mItems.remove(element);
	}

	public void swap(int position1, int position2) {
		// Both indices must be valid, since getItem throws on an out-of-range index before
		// anything is changed.
		PieMenuElement element1 = getItem(position1);
		PieMenuElement element2 = getItem(position2);
		mItems.set(position1, element2);
		mItems.set(position2, element1);
	}

	/**
	 * Hides the component but keeps it for reuse, unlike hideAll, which drops it.
	 */
	void hide() {
		if (getPieMenuComponent() == null) {
			return;
		}
		getPieMenuComponent().hideComponent();
		firePieMenuBecomesInvisible();
	}

	private void firePieMenuBecomesVisible() {
		if (mPieMenuPopupListener != null) {
			mPieMenuPopupListener.pieMenuBecomesVisible(this);
		}
	}

	private void firePieMenuBecomesInvisible() {
		if (mPieMenuPopupListener != null) {
			mPieMenuPopupListener.pieMenuBecomesInvisible(this);
			// The listener is cleared after notifying it, so a later hide of the same showing does
			// not notify twice; showInternal installs the next one.
			mPieMenuPopupListener = null;
		}
	}

	boolean isRootPieMenu() {
		return getParentMenu() == null;
	}

	protected void changeSelection(PieMenuSelection pieMenuSelection) {
		// The selection is stored even without a component; a repaint happens only when one
		// exists.
		mPieMenuSelection = pieMenuSelection;
		if (getPieMenuComponent() == null) {
			return;
		}
		getPieMenuComponent().repaint();
	}

	public Component getParentComponent() {
		// Requires a component, meaning after a show and before hideAll.
		return getPieMenuComponent().getParent();
	}

	public Component getInvoker() {
		return mInvoker;
	}

	public void hideAll() {
		hideAncestors();
		hideDescendants();
		Toolkit.getDefaultToolkit().removeAWTEventListener(mHideGlobalMouseListener);
		firePieMenuBecomesInvisible();
		// Clearing the reference makes the next showInternal create a fresh component.
		mPieMenuComponent = null;
	}

	private void hideAncestors() {
		if (getParentMenu() != null) {
			// The recursion reaches the root first, then disposes components on the way back down
			// to this menu.
			getParentMenu().hideAncestors();
		}
		if (getPieMenuComponent() != null) {
			getPieMenuComponent().disposeComponent();
		}
	}

	private void hideDescendants() {
		// Depth first: the components of nested submenus are disposed before this menu's own.
		for (Object mItem : mItems) {
			PieMenuElement element = (PieMenuElement) mItem;
			if (!element.isPieMenu()) {
				continue;
			}
			((PieMenu) element).hideDescendants();
		}
		if (getPieMenuComponent() != null) {
			getPieMenuComponent().disposeComponent();
		}
	}

	void showInternal(Component invoker, int invokerX, int invokerY, PieMenuPopupListener listener) {
		if (mPieMenuComponent == null) {
			// The component is reused across shows until hideAll clears it.
			mPieMenuComponent = createPieMenuComponent();
		}
		mPieMenuSelection = PieMenuSelection.CLOSE_SELECTED;
		mPieMenuPopupListener = listener;
		mPieMenuComponent.displayComponent(invoker, invokerX, invokerY);
		// The listener hears of visibility only after displayComponent has run.
		firePieMenuBecomesVisible();
	}

	@Override
	public String toString() {
		return mText;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses only the text, matching equals.
		result = prime * result + ((getElementText() == null) ? 0 : getElementText().hashCode());
		return result;
	}

	/**
	 * equals is implemented so that two pie menu elements are considered the same if they have the same text. If one menu has a null text, it will be
	 * considered equal to only a pie menu element that also has a null text.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof PieMenuElement)) {
			return false;
		}
		PieMenuElement other = (PieMenuElement) obj;
		// Only the text is compared, so a PieMenu equals any PieMenuElement with the same text,
		// and indexOf and remove in a parent act on the first element whose text matches.
		if (getElementText() == null) {
			if (other.getElementText() != null) {
				return false;
			}
		} else if (!getElementText().equals(other.getElementText())) {
			return false;
		}
		return true;
	}

	Point getLocation() {
		// Requires a component, as getParentComponent does.
		return getPieMenuComponent().getLocation();
	}

	public boolean isShowing() {
		// False before the first show and after hideAll.
		if (getPieMenuComponent() == null) {
			return false;
		}
		return getPieMenuComponent().isShowing();
	}
}
