/*
 * Swing panel that shows a pie menu as a transparent popup in the invoking window's layered pane.
 * It hands drawing, hit testing, placement, sizing and tooltip positioning to a PieMenuRenderer.
 * The renderer also supplies the selector given to the mouse listener, and the menu's current
 * selection drives both painting and tooltip text. displayComponent must run on the event dispatch
 * thread and re-initialises the renderer from the menu items before positioning and sizing.
 * disposeComponent detaches the listeners and the tooltip registration, then hides the panel.
 */
package GuiUtilities.Util.RadialMenu;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class DefaultPieMenuComponent extends JPanel implements PieMenuComponent {
	private final PieMenuRenderer mPieMenuRenderer;
	private final PieMenuMouseListener mPieMenuMouseListener;
	private final PieMenu mPieMenu;

	public DefaultPieMenuComponent(PieMenu pieMenu, ScaleFactor scaleFactor) {
		this(pieMenu, new DefaultPieMenuRenderer(scaleFactor));
	}

	public DefaultPieMenuComponent(PieMenu pieMenu, PieMenuRenderer pieMenuRenderer) {
		mPieMenu = pieMenu;
		setDoubleBuffered(true);
		// With opacity off, Swing paints no rectangular background, so only what the renderer
		// fills shows and the panel's corners stay see-through.
		setOpaque(false);
		mPieMenuRenderer = pieMenuRenderer;
		// One listener object handles both button and motion events; it maps points to selections
		// through the renderer's selector.
		mPieMenuMouseListener = new PieMenuMouseListener(pieMenu, mPieMenuRenderer.getPieMenuSelector());
		this.addMouseListener(mPieMenuMouseListener);
		this.addMouseMotionListener(mPieMenuMouseListener);
		// Registration makes the tooltip manager query getToolTipText and getToolTipLocation as
		// the mouse moves over the pie.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	@Override
	public void repaint() {
		super.repaint();
	}

	@Override
	public String toString() {
		return mPieMenu.toString();
	}

	public void displayComponent(Component invoker, int invokerX, int invokerY) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// The slices and shape must be rebuilt first, because computePopupLocation and
		// setPieMenuComponentSize below read them.
		mPieMenuRenderer.initGui(mPieMenu.getItems());
		Container rootParent = findRootParent(invoker);
		if (rootParent == null) {
			// if we cannot find a place to put this component then there is no point showing it.
			DebugUtilities.printWarning("Cannot display radial menu because cannot find root parent");
			return;
		}
		// The popup layer of the window's layered pane lets the menu float above normal content;
		// index 0 puts it in front of other components in that layer.
		rootParent.add(this, JLayeredPane.POPUP_LAYER, 0);
		setLocation(mPieMenuRenderer.computePopupLocation(invoker, rootParent, new Point(invokerX, invokerY)));
		mPieMenuRenderer.setPieMenuComponentSize(this);
		setVisible(true);
	}

	public void hideComponent() {
		EventQueueUtilities.ensureEventDispatcherThread();
		setVisible(false);
		Container parent = getParent();
		if (parent != null) {
			// Repainting the former parent clears the area the menu covered.
			parent.remove(this);
			parent.repaint();
		}
	}

	public void disposeComponent() {
		removeMouseListener(mPieMenuMouseListener);
		removeMouseMotionListener(mPieMenuMouseListener);
		ToolTipManager.sharedInstance().unregisterComponent(this);
		hideComponent();
	}

	private static Container findRootParent(Component currentWindow) {
		Window window = SwingUtilities.getWindowAncestor(currentWindow);
		if (window == null) {
			return null;
		}
		// The cast requires the ancestor window to be a RootPaneContainer such as a JFrame or
		// JDialog.
		return ((RootPaneContainer) window).getRootPane().getLayeredPane();
	}

	@Override
	public Point getToolTipLocation(MouseEvent event) {
		return mPieMenuRenderer.getTooltipLocation(event.getPoint());
	}

	@Override
	public boolean contains(int x, int y) {
		// Hit testing follows the round shape rather than the rectangular bounds, so mouse events
		// and tooltips outside the circle fall through.
		return mPieMenuRenderer.contains(x, y);
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		PieMenuSelection selection = mPieMenu.getCurrentSelection();
		if (selection == PieMenuSelection.NO_SELECTION) {
			return null;
		} else if (selection == PieMenuSelection.CLOSE_SELECTED) {
			// The centre area closes a root menu but steps back from a submenu.
			return mPieMenu.isRootPieMenu() ? "Close" : "Back";
		} else {
			PieMenuElement selected = selection.getSelectedItem();
			// Submenu slices give no tooltip; only plain items supply one.
			if (selected instanceof PieMenuItem) {
				return selected.getElementTooltipText();
			} else {
				return null;
			}
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// A copy of the graphics context keeps the hints and strokes the renderer sets from
		// reaching the context Swing reuses.
		mPieMenuRenderer.render(this, (Graphics2D) g.create(), mPieMenu.getCurrentSelection());
	}
}
