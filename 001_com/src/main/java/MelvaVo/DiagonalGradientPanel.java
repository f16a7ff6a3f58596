/*
 * Draws a panel background that is either a diagonal two-color gradient or a solid fill. Enabling
 * or disabling the panel also enables or disables all of its nested components.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

public class DiagonalGradientPanel extends JPanel {

	private boolean gradient;

	@Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setEnabledRecursively(this, enabled);
    }

    /**
     * Depth-first: each child's own descendants are updated before the child itself, at every
     * nesting level.
     */
    private static void setEnabledRecursively(Container container, boolean enabled) {
        Component[] components = container.getComponents();
        for (Component component : components) {
            if (component instanceof Container) {
                setEnabledRecursively((Container) component, enabled);
            }
            component.setEnabled(enabled);
        }
    }
    

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Painting goes through a copy of the Graphics, so the paint set here does not leak to
        // later painting, and the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();

        if (gradient) {
            // Start from at 1/3 of graph and go 2/3rds
            Color color1 = this.getBackground().darker().darker();
            Color color2 = this.getBackground();
            // Example: a 300 by 100 panel runs the gradient from (100,0) to (200,100).
            // GradientPaint is acyclic, so colors stay solid beyond both ends.
            Point2D start = new Point2D.Float(this.getWidth() * (1f / 3f), 0);
            Point2D end = new Point2D.Float(this.getWidth() * (2f / 3f), this.getHeight());
            GradientPaint gp = new GradientPaint(start, color1, end, color2);

            g2.setPaint(gp);
        } else {
        	g2.setColor(this.getBackground());
        }

        // Fill with the gradient needed
        g2.fillRect(0, 0, this.getWidth(), this.getHeight());

        g2.dispose();
    }

	public void setGradient(boolean b) {
		this.gradient = b;
	}

}
