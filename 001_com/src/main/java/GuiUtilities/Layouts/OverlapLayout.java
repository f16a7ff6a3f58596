package GuiUtilities.Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This layout manager let you perform overlap between panels.
 * In most cases, you won't need this layout, except in some case where you don't know the
 * size of the conponents or in the case you really want to superpose two panels and do not
 * know where they full be displayed.
 */
public class OverlapLayout implements LayoutManager
{
	/**
	 * When it has to layout a component, it suppressed the insets and use the full size of
	 * the remaining area.
	 */
	public void layoutContainer(Container parent)
	{
		// Every component gets the same bounds, the parent's area inside its insets, so the
		// components are stacked on top of each other.
		Rectangle parentRectangle = new Rectangle (new Point (0, 0), parent.getSize());
		parentRectangle = OverlapLayout.substractInsets (parentRectangle, parent.getInsets());
		for(int i=0; i<parent.getComponentCount(); i++)
			parent.getComponent(i).setBounds(parentRectangle);
	}
	
	/**
	 * @return The minimal size of all the components of the parent and including the insets.
	 */
	public Dimension minimumLayoutSize(Container parent)
	{
		Rectangle maxRect = new Rectangle ();
		for(int i=0; i<parent.getComponentCount(); i++)
			maxRect = maxRect.union(new Rectangle (new Point (0, 0), parent.getComponent(i).getMinimumSize()));
		// The union of origin-based rectangles gives the largest width and the largest height. For
		// example, 100x20 and 50x40 give 100x40 before the insets are added.
		return addInsets (new Dimension (maxRect.width, maxRect.height), parent.getInsets());
	}
	
	/**
	 * @return The maximum preferred size of all the components of the parent and including the insets.
	 */
	public Dimension preferredLayoutSize(Container parent)
	{
		Rectangle maxRect = new Rectangle ();
		for(int i=0; i<parent.getComponentCount(); i++)
			maxRect = maxRect.union(new Rectangle (new Point (0, 0), parent.getComponent(i).getPreferredSize()));
		// The largest preferred width and height, with the insets added. For example, 100x40
		// with insets of 5 on every side gives 110x50.
		return addInsets (new Dimension (maxRect.width, maxRect.height), parent.getInsets());
	}
	
	/**
	 * No per-component state is kept; the layout always reads the components from the parent.
	 */
	public void addLayoutComponent(String name, Component comp){}
	
	public void removeLayoutComponent(Component comp){}
	
	private static Rectangle substractInsets (Rectangle rect, Insets insets)
	{
		// The result may be negative when the insets are larger than the rectangle.
		Dimension d = new Dimension (rect.width - (insets.left+insets.right), rect.height - (insets.top+insets.bottom));
		Point p = new Point (rect.x + insets.left, rect.y + insets.top);
		return new Rectangle (p, d);
	}
	
	private static Dimension substractInsets (Dimension d, Insets i)
	{
		return new Dimension (d.width - (i.left+i.right), d.height - (i.top+i.bottom));
	}
	
	private Dimension addInsets (Dimension d, Insets i)
	{
		return new Dimension (d.width + (i.left+i.right), d.height + (i.top+i.bottom));
	}
}
