/*
 * Paints a staggered grid of one-pixel dot pairs, a highlight dot with a shadow dot down and right
 * of it, over an optional background fill. The bump area sets both the painted region and the size
 * the icon reports, and setBumpArea can change it between paints.
 */
package GuiUtilities.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * The dotted grip painted where a component can be dragged: a grid of raised dots (a highlight
 * dot over a shadow dot) on a background colour, filling the bump area.
 */
public class DragHandle implements Icon {

    /**
     * Dots repeat every 4 pixels across and down; every other row is shifted by half of that,
     * which staggers the grid.
     */
    private static final int SPACING = 4;

    private final Color mHighlight;

    private final Color mShadow;

    private final Color mBackground;

    private Dimension mBumpArea;

    public DragHandle(int width, int height, Color highlight, Color shadow, Color background) {
        mBumpArea = new Dimension(width, height);
        mHighlight = highlight;
        mShadow = shadow;
        mBackground = background;
    }

    public void setBumpArea(Dimension bumpArea) {
        // A copy is kept, so later changes to the caller's Dimension do not resize the icon.
        mBumpArea = new Dimension(bumpArea);
    }

    @Override
    public void paintIcon(Component component, Graphics g, int x, int y) {
        if (mBackground != null) {
            g.setColor(mBackground);
            g.fillRect(x, y, mBumpArea.width, mBumpArea.height);
        }
        // The + 1 bounds keep the shadow pixel inside the area. For a height of 9, rows start at 0
        // and 4 but not 8, and the row at 4 is shifted right by 2.
        for (int dy = 0; dy + 1 < mBumpArea.height; dy += SPACING) {
            int offset = (dy / SPACING) % 2 == 0 ? 0 : SPACING / 2;
            for (int dx = offset; dx + 1 < mBumpArea.width; dx += SPACING) {
                g.setColor(mHighlight);
                g.fillRect(x + dx, y + dy, 1, 1);
                g.setColor(mShadow);
                g.fillRect(x + dx + 1, y + dy + 1, 1, 1);
            }
        }
    }

    @Override
    public int getIconWidth() {
        return mBumpArea.width;
    }

    @Override
    public int getIconHeight() {
        return mBumpArea.height;
    }
}
