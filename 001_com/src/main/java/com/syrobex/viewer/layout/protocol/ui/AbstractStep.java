/*
 * Holds a step's selected flag and one change listener; setSelected notifies that listener only
 * when the flag actually changes.
 */
package com.syrobex.viewer.layout.protocol.ui;

public abstract class AbstractStep implements LayoutController
{
    private Listener listener = null;

    private boolean selected = false;

    @Override
    public boolean isSelected()
    {
        return selected;
    }

    @Override
    public void setSelected(boolean selected2)
    {
        if (selected2 == selected)
        {
            return;
        }
        selected = selected2;
        notifyListener();
    }

    @Override
    public void addListener(Listener l)
    {
        // Only one listener is kept, so a second call replaces the first.
        listener = l;
    }

    protected void notifyListener()
    {
        if (listener != null)
        {
            listener.onChange();
        }
    }
}
