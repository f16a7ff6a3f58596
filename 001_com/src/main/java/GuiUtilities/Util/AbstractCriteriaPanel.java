/*
 * Abstract Swing panel whose subclasses implement reset and return their contents as RowValue
 * rows.
 */
package GuiUtilities.Util;

import javax.swing.JPanel;

public abstract class AbstractCriteriaPanel extends JPanel {

    public AbstractCriteriaPanel() {
        super();
    }

    public abstract void reset();

    public abstract RowValue[] getRows();
}
