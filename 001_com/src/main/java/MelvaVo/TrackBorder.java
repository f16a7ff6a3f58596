package MelvaVo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.EmptyBorder;

/**
 * The Tracker Border for the SeekBar
 * Responsible for drawing the Track border around the seek bar
 * Can set the size of the Border based on the thickness.
 */
class TrackBorder extends EmptyBorder {

    /**
     * The left and right insets are half of the thickness, and the top and bottom are fixed at 1.
     * For example, thickness 16 gives 1, 8, 1, 8.
     */
    private int thickness;

    /**
     * Constructs an EmptyBorder with the specified size.
     *
     */
    public TrackBorder(int thickness) {
        super(1, thickness / 2, 1, thickness / 2);
        this.thickness = thickness;
    }

    /**
     * Sets the left and right margins based on the thickness.
     */
    public void setThickness(int thickness) {
        this.thickness = thickness;
        // The insets are written in place so the border need not be replaced, and integer division
        // drops an odd remainder.
        this.left = this.thickness / 2;
        this.right = this.thickness / 2;
    }

    /**
     * Draws the Border Surrounding the progress meter
     */
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(Color.gray);
        // Subtracting 1 keeps the outline inside the bounds given.
        g.drawRect(x, y, width - 1, height - 1);
    }
}
