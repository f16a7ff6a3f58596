/*
 * Adapter the grid view manager calls back: getComponent builds a new main toolbar through the
 * container, and addComponent removes the given toolbar from the container's list.
 */
package MelvaVo;

import java.awt.Component;

class ToolBarListenerImpl implements ComponentHolder
{
    final ToolBarContainer owner;

    ToolBarListenerImpl(ToolBarContainer container)
    {
        super();
        owner = container;
    }

    @Override
    public void addComponent(Component removal)
    {
        owner.removeToolBar(removal);
    }

    @Override
    public Component getComponent(int caption)
    {
        return owner.createToolBar(caption);
    }

}
