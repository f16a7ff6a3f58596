/*
 * Toolbar that marks every component added to it, separators included, as non-focusable before the
 * normal JToolBar add logic runs.
 */
package MelvaVo;

import java.awt.Component;

import javax.swing.JToolBar;

class NonFocusableToolBar extends JToolBar
{
    final ToolBarFactory owner;

    NonFocusableToolBar(ToolBarFactory factory, String string, int orientation)
    {
        super(string, orientation);
        owner = factory;
    }

    @Override
    protected void addImpl(Component component, Object obj, int i)
    {
        component.setFocusable(false);
        super.addImpl(component, obj, i);

    }

}
