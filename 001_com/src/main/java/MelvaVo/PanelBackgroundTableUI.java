package MelvaVo;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableUI;

/**
 * Makes the table blend into its container: the background is taken from a fresh JPanel and the
 * grid matches it, so grid lines vanish.
 */
class PanelBackgroundTableUI extends BasicTableUI
{
    /**
     * We force the table background and grid to the color of the panel.
     */        
    public void installUI(JComponent component)
    {
        super.installUI(component);
        JTable table = (JTable)component;
        table.setBackground(new JPanel().getBackground());
        table.setGridColor(table.getBackground());
    }
}
