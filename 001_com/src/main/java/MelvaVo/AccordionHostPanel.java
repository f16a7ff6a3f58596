/*
 * Panel that hosts an accordion among its children; getAccordion scans the children in order and
 * returns the first AccordionPane, or null when none is present.
 */
package MelvaVo;

import GuiUtilities.Panel.AccordionPane;

import java.awt.LayoutManager;

import javax.swing.JPanel;

class AccordionHostPanel extends JPanel
{
    public AccordionHostPanel(LayoutManager layout)
    {
        super(layout);
    }

    public AccordionPane getAccordion()
    {
        for (int i = 0; i < getComponentCount(); i++)
        {
            if ((getComponent(i) instanceof AccordionPane))
            {
                return (AccordionPane)getComponent(i);
            }
        }

        return null;
    }
}
