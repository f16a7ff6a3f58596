package GuiUtilities.Panel;

import static org.junit.Assert.assertSame;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AccordionPaneTest
{
    /** Bars are added before the pane is placed in a container, as its callers and its main do. */
    @Test
    public void addsBarsBeforeThePaneHasAParent() throws Exception
    {
        final AccordionPane pane = new AccordionPane();
        final JLabel first = new JLabel("Standard Views");
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                pane.addBar("Standard Views", first);
                pane.addBar("Additional Views", new JLabel("Additional Views"));
            }
        });
        assertSame(pane, first.getParent());
    }
}
