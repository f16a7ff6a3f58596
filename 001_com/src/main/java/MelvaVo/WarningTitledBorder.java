/*
 * Titled border that can draw a 16x16 warning icon just past its title; it installs a
 * WarningBorderListener on the data source table so selection changes toggle the warning and
 * repaint the owner panel.
 */
package MelvaVo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

class WarningTitledBorder extends TitledBorder {
    DataSourceTable collection;
    /**
     * Starts hidden, even before anything is selected; only a deselection can show it.
     */
    private boolean warningVisible = false;
    private JPanel owner;
    private int titleWidth;
    private BorderStateListener warningListener = new WarningBorderListener(this);

    public WarningTitledBorder(String title, DataSourceTable collection, JPanel owner) {
        super(title);
        this.collection = collection;
        this.owner = owner;
        this.collection.setRowFilter(this.warningListener);
    }

    private int computeTitleWidth() {
        FontRenderContext frc = new FontRenderContext(null, false, false);
        // Glyph width of the title in the owner's font plus 20 pixels, e.g. an 80-pixel title
        // places the icon at x = 100.
        return (int) (this.owner.getFont().createGlyphVector(frc, this.getTitle()).getVisualBounds().getWidth() + 20.0D);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        super.paintBorder(c, g, x, y, width, height);
        if (this.isWarningVisible()) {
            // Measured once on the first warning paint and reused afterwards.
            if (this.titleWidth == 0) {
                this.titleWidth = this.computeTitleWidth();
            }

            g.drawImage(IconLoader.loadScaledIcon("warning.png", 16, 16).getImage(), this.titleWidth, 0, 16, 16, null);
        }
    }

    public boolean isWarningVisible() {
        return this.warningVisible;
    }

    final void setWarningVisible(boolean b) {
        this.warningVisible = b;
        this.owner.repaint();
    }
}
