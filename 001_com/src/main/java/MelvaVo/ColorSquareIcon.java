/*
 * Swing icon that paints one solid square of a single color, with width and height both equal to
 * the size given at construction.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class ColorSquareIcon implements Icon {

    private final int size;
    private final Color color;

    public ColorSquareIcon(Color color, int size) {
        this.color = color;
        this.size = size;
    }

    @Override
    public int getIconHeight() {
        return this.size;
    }

    @Override
    public int getIconWidth() {
        return this.size;
    }

    @Override
    public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
        // Painting on a copy of the graphics, disposed afterwards, keeps the color change out of
        // the caller's graphics context.
        Graphics2D g = (Graphics2D) aGraphics.create();
        g.setColor(this.color);
        g.fillRect(aX, aY, this.getIconWidth(), this.getIconHeight());
        g.dispose();
    }
}
