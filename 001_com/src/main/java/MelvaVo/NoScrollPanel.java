/*
 * A JPanel whose scrollRectToVisible does nothing, so scroll requests passed up from its children
 * stop here and never reach an enclosing scroll pane.
 */
package MelvaVo;

import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;

class NoScrollPanel extends JPanel
{
    private final LayoutDetailsPanel owner;

    NoScrollPanel(LayoutDetailsPanel owner, LayoutManager layout)
    {
        super(layout);
        this.owner = owner;
    }

    @Override
    public void scrollRectToVisible(Rectangle contentRect)
    {
        // Intentionally ignores scroll requests from child components
    }
}
