/*
 * Draws a pie menu and maps mouse points to selections, acting as both the renderer and the
 * selector handed to the mouse listener. initGui builds the slice list and the PieMenuShape from
 * the menu items, and it must run before any rendering, hit-testing or placement call, since all
 * of them read those two fields. A render pass fills the outer circle, then draws each slice:
 * plain items get a highlight arc when selected, and submenu slices draw an icon plus their
 * sub-slices. It then fills the inner circle, paints the close icon and draws outlines. Point
 * lookups test the inner circle first, then the outer arcs, then the sub-slices' middle arcs.
 */
package GuiUtilities.Util.RadialMenu;

import GuiUtilities.Icon.IconCache;
import GuiUtilities.Icon.ScaledImageIcon;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.util.List;

import javax.swing.ImageIcon;

public class DefaultPieMenuRenderer implements PieMenuRenderer, PieMenuSelection.PieMenuSelector {
	/**
	 * The icons are loaded once per class. Hover variants are chosen when the close area or the
	 * submenu slice is selected.
	 */
	private static final ImageIcon CLOSE_ICON = new IconCache().getImageIcon("/GuiUtilities/Icons/radialClose.png");
	private static final ImageIcon CLOSE_HOVER_ICON = new IconCache().getImageIcon("/GuiUtilities/Icons/radialClose-Hover.png");
	private static final ImageIcon SUBMENU_ICON = new IconCache().getImageIcon("/GuiUtilities/Icons/radialSubMenu.png");
	private static final ImageIcon SUBMENU_HOVER_ICON = new IconCache().getImageIcon("/GuiUtilities/Icons/radialSubMenu-Hover.png");

	/**
	 * Supplies the fill, line, selected and font colours, the line width and the font used in each
	 * render pass.
	 */
	private final PieMenuUIAttributes mAttributes = new PieMenuUIAttributes();
	private final ScaleFactor mScaleFactor;

	private PieMenuShape mShape;
	/**
	 * Raw list of PieMenuSlice, each of which may carry its own sub-slices.
	 */
	private List mSlices;

	public DefaultPieMenuRenderer(ScaleFactor scaleFactor) {
		mScaleFactor = scaleFactor;
	}

	public void initGui(List menuItemList) {
		mSlices = PieMenuSlice.computePieMenuSlices(menuItemList);
		mShape = PieMenuShape.create(menuItemList, mScaleFactor);
	}

	public PieMenuSelection.PieMenuSelector getPieMenuSelector() {
		return this;
	}

	public Point getTooltipLocation(Point mouseMenuLocation) {
		PieMenuSlice slice = sliceAtPoint(mouseMenuLocation);
		if (slice == null) {
			// Outside any slice, for example over the inner close circle, the tooltip is placed 15
			// pixels to the right of the mouse.
			return new Point(mouseMenuLocation.x + 15, mouseMenuLocation.y);
		} else {
			return computeTooltipLocation(slice);
		}
	}

	protected Point computeTooltipLocation(PieMenuSlice slice) {
		// The slice's middle direction; a slice starting at 90° with a 60° extent gives 120°.
		double angleInDeg = slice.getSliceStartAngle() + 0.5 * slice.getSliceAngleExtent();
		// The point lies at the rendering radius along that angle, measured from (bigRadius,
		// bigRadius), which render also treats as the circle centre.
		Point normal = PieMenuRenderingUtils.polarToCartesian(mShape.getBigRadius(),
				mShape.getBigRadius(), angleInDeg, (int) mShape.getRenderingRadius());

		int offset = 3;
		// The tooltip is placed 15 pixels below that point (12 plus the offset of 3).
		return new Point(normal.x, normal.y + 12 + offset);
	}

	public void render(Component invoker, Graphics2D g2d, PieMenuSelection pieMenuSelection) {
		// Order matters: slices are drawn over the outer fill. The inner fill then covers their
		// inner ends before the close icon and outlines go on top.
		getShape().fillBigCircle(g2d, mAttributes.getFillColor());
		PieMenuRenderingUtils.setupGraphicsRenderingHints(g2d);
		for (Object mSlice : mSlices) {
			PieMenuSlice slice = (PieMenuSlice) mSlice;
			if (slice.getElement().isPieMenu()) {
				renderSubMenuPieSlice(invoker, g2d, slice.getElement(), pieMenuSelection, slice);
			} else {
				// The comparison is by identity, so the selection must hold the same element
				// instance the slice holds.
				boolean selected = pieMenuSelection.getSelectedItem() == slice.getElement();
				// Every element that is not a submenu is cast to PieMenuItem.
				renderMenuItemPieSlice(invoker, g2d, (PieMenuItem) slice.getElement(), selected, slice);
			}
		}
		getShape().fillSmallCircle(g2d, mAttributes.getFillColor());
		paintCloseIcon(invoker, g2d, pieMenuSelection == PieMenuSelection.CLOSE_SELECTED ? CLOSE_HOVER_ICON : CLOSE_ICON);
		getShape().drawAll(g2d, mAttributes.getLineColor());
	}

	public void setPieMenuComponentSize(Component pieMenuComponent) {
		getShape().setComponentSize(pieMenuComponent);
	}

	public Point computePopupLocation(Component invoker, Container root, Point invokerLocation) {
		return mShape.computePopupLocation(invoker, root, invokerLocation);
	}

	public boolean contains(int x, int y) {
		return mShape.contains(x, y);
	}

	public PieMenuSelection selectionAtPoint(Point point) {
		// NONE means the point is outside both circles. Inside them, a point with no slice,
		// including anywhere in the inner circle, selects the close area.
		if (mShape.findContainer(point.x, point.y) == PieMenuShape.CIRCLE_TYPE.NONE) {
			return PieMenuSelection.NO_SELECTION;
		} else {
			PieMenuSlice slice = sliceAtPoint(point);
			if (slice == null) {
				return PieMenuSelection.CLOSE_SELECTED;
			} else {
				return new PieMenuSelection(slice.getElement());
			}
		}
	}

	protected ImageIcon getElementIcon(PieMenuElement element) {
		return element.getElementIcon();
	}

	protected void renderSelectedMenuItemPieSlice(Graphics2D g2d, PieMenuSlice slice, Color color) {
		getShape().drawBigArc(g2d, color, slice.getSliceStartAngle(), slice.getSliceAngleExtent(), true);
	}

	protected PieMenuSlice sliceAtPoint(Point point) {
		// The inner circle always maps to no slice, whatever the arcs say.
		if (mShape.findContainer(point.x, point.y) == PieMenuShape.CIRCLE_TYPE.SMALL) {
			return null;
		}
		PieMenuSlice container = findSlice(point.x, point.y, mSlices, false);
		if (container == null) {
			return null;
		}
		// Only the container's sub-slices are checked, against the middle arc. A hit there wins,
		// so a point over a submenu's sub-slice selects that sub-element rather than the submenu
		// itself.
		PieMenuSlice insideSlice = findSlice(point.x, point.y, container.getSubSlices(), true);
		if (insideSlice == null) {
			return container;
		} else {
			return insideSlice;
		}
	}

	protected List getSlices() {
		return mSlices;
	}

	protected PieMenuShape getShape() {
		return mShape;
	}

	/**
	 * Text is drawn only when the element has no icon; the icon is scaled to 24 units first.
	 */
	private void renderIconOrText(Component invoker, Graphics2D g2d, PieMenuElement element, double startAngle, double extendAngle) {
		String text = element.getElementText();

		ImageIcon icon = getElementIcon(element);
		icon = scaleIcon(icon);

		if (icon == null) {
			g2d.setStroke(new BasicStroke(mAttributes.getLineWidth()));
			g2d.setPaintMode();
			// Text and icons are centred on the slice's middle angle at the rendering radius.
			PieMenuRenderingUtils.renderString(g2d, getShape().getBigRadius(), getShape().getBigRadius(), text,
					startAngle + 0.5 * extendAngle, (int) mShape.getRenderingRadius(), invoker.getFontMetrics(mAttributes.getFont()),
					mAttributes.getFontColor());
		} else {
			PieMenuRenderingUtils.renderIcon(g2d, invoker, getShape().getBigRadius(), getShape().getBigRadius(), icon, startAngle + 0.5
					* extendAngle, (int) mShape.getRenderingRadius());
		}
	}

	private void renderMenuItemPieSlice(Component invoker, Graphics2D g2d, PieMenuItem item, boolean selected, PieMenuSlice slice) {
		if (selected) {
			renderSelectedMenuItemPieSlice(g2d, slice, mAttributes.getSelectedColor());
		}

		double startAngle = slice.getSliceStartAngle();
		double extendAngle = slice.getSliceAngleExtent();

		renderIconOrText(invoker, g2d, item, startAngle, extendAngle);
		getShape().drawBigArc(g2d, mAttributes.getLineColor(), startAngle, extendAngle, false);
	}

	private void renderSubMenuPieSlice(Component invoker, Graphics2D g2d, PieMenuElement parent, PieMenuSelection pieMenuSelection,
			PieMenuSlice slice) {
		// A selected submenu switches its generic icon to the hover variant.
		boolean parentIsSelected = pieMenuSelection.getSelectedItem() == parent;

		double startAngle = slice.getSliceStartAngle();
		double extendAngle = slice.getSliceAngleExtent();

		ImageIcon icon = scaleIcon(parent.getElementIcon());
		if (icon != null) {
			PieMenuRenderingUtils.renderIcon(g2d, invoker, getShape().getBigRadius(), getShape().getBigRadius(), icon, startAngle + 0.5
					* extendAngle, (int) getShape().getRenderingRadius());
		} else {
			// Without its own icon, a submenu gets the generic icon, rotated toward the slice
			// middle at the big radius rather than the rendering radius.
			Image subMenuIcon = getSubmenuIcon(parentIsSelected);
			PieMenuRenderingUtils.renderAndRotateIcon(g2d, getShape().getBigRadius(), getShape().getBigRadius(), subMenuIcon, startAngle
					+ 0.5 * extendAngle, getShape().getBigRadius());
		}

		List subSlices = slice.getSubSlices();

		for (Object subSlice : subSlices) {
			PieMenuSlice subSliceElement = (PieMenuSlice) subSlice;
			boolean selected = pieMenuSelection.getSelectedItem() == subSliceElement.getElement();
			// Sub-slices are highlighted only when the selected element is enabled, whereas
			// top-level items are highlighted whenever selected.
			if (selected && pieMenuSelection.getSelectedItem().isEnabled()) {
				getShape().drawMiddleArc(g2d, mAttributes.getSelectedColor(), subSliceElement.getSliceStartAngle(),
						subSliceElement.getSliceAngleExtent(), true);
			}

			renderIconOrText(invoker, g2d, subSliceElement.getElement(), subSliceElement.getSliceStartAngle(),
					subSliceElement.getSliceAngleExtent());
		}

		// The slice outline is drawn after the sub-slices so it stays visible over them.
		getShape().drawBigArc(g2d, mAttributes.getLineColor(), startAngle, extendAngle, false);
	}

	private void paintCloseIcon(Component invoker, Graphics2D g2d, ImageIcon closeIcon) {
		// The icon is sized to three quarters of the small radius, then centred on (bigRadius,
		// bigRadius); with a small radius of 40, it is 30 pixels wide with its left edge at
		// bigRadius − 15.
		closeIcon = getSmallIcon(closeIcon);
		closeIcon.paintIcon(invoker, g2d, (int) (getShape().getBigRadius() - 0.5 * closeIcon.getIconWidth()),
				(int) (getShape().getBigRadius() - 0.5 * closeIcon.getIconHeight()));
	}

	private Image getSubmenuIcon(boolean selected) {
		ImageIcon submenuIcon = SUBMENU_ICON;
		if (selected) {
			submenuIcon = SUBMENU_HOVER_ICON;
		}
		submenuIcon = getSmallIcon(submenuIcon);
		return submenuIcon.getImage();
	}

	/**
	 * The first slice whose arc contains the point wins, so list order settles any overlap.
	 */
	private PieMenuSlice findSlice(int xMouse, int yMouse, List pieMenuSlices, boolean useMiddleArc) {
		for (Object pieMenuSlice : pieMenuSlices) {
			PieMenuSlice slice = (PieMenuSlice) pieMenuSlice;
			boolean contains;
			if (useMiddleArc) {
				contains = mShape.middleArcContains(xMouse, yMouse, slice.getSliceStartAngle(), slice.getSliceAngleExtent());
			} else {
				contains = mShape.bigArcContains(xMouse, yMouse, slice.getSliceStartAngle(), slice.getSliceAngleExtent());
			}
			if (contains) {
				return slice;
			}
		}
		return null;
	}

	private ImageIcon scaleIcon(ImageIcon icon) {
		return scaleIcon(icon, 24);
	}

	private ImageIcon getSmallIcon(ImageIcon icon) {
		// Integer arithmetic truncates: a small radius of 41 gives 123 / 4 = 30.
		int size = (getShape().getSmallRadius() * 3) / 4;
		return new ScaledImageIcon(icon, size);
	}

	private ImageIcon scaleIcon(ImageIcon icon, int size) {
		if (icon == null) {
			return null;
		}
		// The requested size passes through the scale factor, unlike small icons, which derive
		// their size from the shape's radius.
		int scaledSize = mScaleFactor.scale(size);
		return new ScaledImageIcon(icon, scaledSize);
	}
}
