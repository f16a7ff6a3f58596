package GuiUtilities.Panel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * A flow layout panel for a scroll pane: it is as wide as the viewport (or, nested in another one,
 * as a line of it), its components wrap onto further lines, and it is as high as those lines need,
 * so only vertical scrolling is used.
 */
public class ScrollableFlowPanel extends JPanel implements Scrollable
{
    public ScrollableFlowPanel()
    {
        this(FlowLayout.CENTER);
    }

    /**
     * @param alignment a FlowLayout alignment, such as FlowLayout.LEFT
     */
    public ScrollableFlowPanel(int alignment)
    {
        super(new FlowLayout(alignment));
    }

    /**
     * The height the wrapped lines need at the current width (the viewport's, once shown).
     */
    @Override
    public Dimension getPreferredSize()
    {
        if (!(getLayout() instanceof FlowLayout))
        {
            return super.getPreferredSize();
        }
        Container parent = getParent();
        int width = parent instanceof JViewport ? parent.getWidth() : getWidth();
        if (parent instanceof ScrollableFlowPanel && parent.getLayout() instanceof FlowLayout)
        {
            // nested in another one (a section of a catalog): as wide as a whole line of it
            Insets insets = parent.getInsets();
            width = parent.getWidth() - insets.left - insets.right - 2 * ((FlowLayout) parent.getLayout()).getHgap();
        }
        if (width <= 0)
        {
            return super.getPreferredSize();
        }
        return new Dimension(width, computeWrappedHeight(this, (FlowLayout) getLayout(), width));
    }

    private static int computeWrappedHeight(Container container, FlowLayout layout, int width)
    {
        Insets insets = container.getInsets();
        int available = width - insets.left - insets.right - 2 * layout.getHgap();
        int height = insets.top + insets.bottom + layout.getVgap();
        int lineWidth = 0;
        int lineHeight = 0;
        for (Component component : container.getComponents())
        {
            if (!component.isVisible())
            {
                continue;
            }
            Dimension size = component.getPreferredSize();
            if (lineWidth > 0 && lineWidth + layout.getHgap() + size.width > available)
            {
                height += lineHeight + layout.getVgap();
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? layout.getHgap() : 0) + size.width;
            lineHeight = Math.max(lineHeight, size.height);
        }
        return height + lineHeight + layout.getVgap();
    }

    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        return 10;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        return visibleRect.height;
    }

    public boolean getScrollableTracksViewportWidth()
    {
        return true;
    }

    public boolean getScrollableTracksViewportHeight()
    {
        return false;
    }
}
