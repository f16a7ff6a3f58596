/*
 * Paints a JLabel turned a quarter turn by laying out text and icon as if the label were
 * horizontal with width and height swapped, then rotating the Graphics before drawing.
 * getPreferredSize swaps the preferred dimensions the same way, so layout managers reserve a tall,
 * narrow area.
 */
package GuiUtilities.Util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Rotates a label so that instead of drawing horizontally the text
 * draws vertically.
 */
public class VerticalLabelUI extends BasicLabelUI
{
    // Determines how the letters are oriented: reading from the top
    // to the bottom (true) or from the bottom to the top (false).
    private final boolean mTopToBottom;

    public VerticalLabelUI(boolean topToBottom)
    {
        mTopToBottom = topToBottom;
    }

    @Override
    public void paint(Graphics g, JComponent c)
    {
        JLabel label = (JLabel) c;
        String text = label.getText();
        Icon icon = (label.isEnabled()) ? label.getIcon() : label
                .getDisabledIcon();

        if ((icon == null) && (text == null))
        {
            return;
        }

        FontMetrics fm = g.getFontMetrics();
        Insets insets = label.getInsets();

        // Width and height are swapped so the layout runs along the label's long, vertical side.
        Rectangle paintViewR = new Rectangle(
                insets.left,
                insets.top,
                label.getHeight() - (insets.top + insets.bottom),
                label.getWidth() - (insets.left + insets.right));

        Rectangle iconR = new Rectangle();
        Rectangle textR = new Rectangle();

        // Fills iconR and textR and may shorten the text with an ellipsis so it fits paintViewR.
        String clippedText = layoutCL(label, fm, text, icon, paintViewR, iconR, textR);

        Graphics2D g2 = ((Graphics2D) g);
        // Saved so the transform can be restored at the end; without it, later painting on the
        // same Graphics would stay rotated.
        AffineTransform tr = g2.getTransform();
        if (mTopToBottom)
        {
            // Clockwise turn; the translate maps a layout point (x, y) to (width - y, x), e.g.
            // with label width 20, (5, 0) lands at (20, 5), so text runs downward.
            g2.rotate(Math.PI / 2);
            g2.translate(0, -label.getWidth());
        }
        else
        {
            // Counter-clockwise turn; the translate maps (x, y) to (y, height - x), e.g. with
            // label height 100, (0, 3) lands at (3, 100), so text runs upward from the bottom.
            g2.rotate(- Math.PI / 2);
            g2.translate(-label.getHeight(), 0);
        }

        if (icon != null)
        {
            icon.paintIcon(label, g, iconR.x, iconR.y);
        }

        if (text != null)
        {
            int textX = textR.x;
            int textY = textR.y + fm.getAscent();
            if (label.isEnabled())
            {
                paintEnabledText(label, g, clippedText, textX, textY);
            }
            else
            {
                paintDisabledText(label, g, clippedText, textX, textY);
            }
        }
        g2.setTransform(tr);
    }

    public Dimension getPreferredSize(JComponent c)
    {
        Dimension dim = super.getPreferredSize(c);
        Insets insets = c.getInsets();
        // Removes the insets as the horizontal layout counted them, adds them for the rotated
        // axes, then swaps; e.g. 60x16 with insets 2 on every side becomes 16 wide and 60 tall.
        int width = dim.width - insets.top - insets.bottom + insets.left + insets.right;
        int height = dim.height - insets.left - insets.right + insets.top + insets.bottom;
        return new Dimension(height, width);
    }
}
