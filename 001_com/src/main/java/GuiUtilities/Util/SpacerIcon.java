/*
 * Wraps an optional icon and adds extra vertical space, drawing the wrapped icon centred in the
 * taller area; with no wrapped icon it is an empty icon of the given height and zero width.
 */
package GuiUtilities.Util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class SpacerIcon implements Icon
{
    private int mExtraHeight;
    private Icon mRealIcon;

    public SpacerIcon(int extraHeight, Icon realIcon)
    {
        this(extraHeight);
        mRealIcon = realIcon;
    }

    public SpacerIcon(int minimumHeight)
    {
        if(minimumHeight < 0)
        {
            throw new IllegalArgumentException("extraHeight must be >= 0");
        }
        mExtraHeight = minimumHeight;
    }

    public int getIconHeight()
    {
        if(mRealIcon == null)
        {
            return mExtraHeight;
        }
        return mRealIcon.getIconHeight() + mExtraHeight;
    }

    public int getIconWidth()
    {
        if(mRealIcon == null)
        {
            return 0;
        }
        return mRealIcon.getIconWidth();
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if(mRealIcon != null)
        {
            // Shift down by half the extra space so the icon sits in the middle, e.g. extra 5
            // shifts by 2 with integer division; the same amount is undone after painting so the
            // caller's Graphics is left as it was.
            g.translate(0, mExtraHeight / 2);
            mRealIcon.paintIcon(c, g, x, y);
            g.translate(0, -mExtraHeight / 2);
        }
    }
}
