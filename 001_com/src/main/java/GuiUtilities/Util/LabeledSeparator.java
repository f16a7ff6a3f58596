/*
 * Builds a heading as a one-row GridBagLayout with two cells: the label at its natural width in
 * the first, then a separator in the second.
 */
package GuiUtilities.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A section heading: a label followed by a horizontal line filling the rest of the width.
 */
public class LabeledSeparator extends JPanel {

    private static final long serialVersionUID = 1L;

    public LabeledSeparator(String label) {
        super(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.insets = new Insets(2, 0, 2, 5);
        add(new JLabel(label), constraints);
        constraints.gridx = 1;
        // Only the separator has weight, so all spare width goes to it, and fill HORIZONTAL
        // stretches the line across that width; the label keeps a 5 pixel gap on its right.
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(2, 0, 2, 0);
        add(new JSeparator(SwingConstants.HORIZONTAL), constraints);
    }
}
