/*
 * Black filler of fixed preferred width that keeps the default preferred height. Its maximum
 * equals its preferred size and its minimum is zero, so layouts may shrink it.
 */
package MelvaVo;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public class SpacerPanel extends JPanel {
    public SpacerPanel(int width) {
        setBackground(Color.black); 
        setPreferredSize(new Dimension(width, getPreferredSize().height));
        setMaximumSize(getPreferredSize());
        setMinimumSize(new Dimension(0, 0));
    }         
}
