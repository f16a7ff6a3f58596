/*
 * Implements ComboBoxModel by passing every call, including listener registration and selection,
 * unchanged to one wrapped model. Subclasses can then override single methods and still reach the
 * original model through getDelegate.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Preconditions;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * Forwards all calls to a delegate combo box model.
 */
public class ForwardingComboBoxModel implements ComboBoxModel
{
    private final ComboBoxModel mDelegate;

    public ForwardingComboBoxModel(final ComboBoxModel delegate)
    {
        // A null delegate fails here with a NullPointerException at construction, instead of on
        // the first forwarded call.
        mDelegate = Preconditions.checkNotNull(delegate);
    }

    @Override
    public int getSize()
    {
        return mDelegate.getSize();
    }

    @Override
    public Object getElementAt(final int index)
    {
        return mDelegate.getElementAt(index);
    }

    @Override
    public void addListDataListener(final ListDataListener listener)
    {
        mDelegate.addListDataListener(listener);
    }

    @Override
    public void removeListDataListener(final ListDataListener listener)
    {
        mDelegate.removeListDataListener(listener);
    }

    @Override
    public Object getSelectedItem()
    {
        return mDelegate.getSelectedItem();
    }

    @Override
    public void setSelectedItem(final Object object)
    {
        mDelegate.setSelectedItem(object);
    }

    /**
     * Gives subclasses direct access to the wrapped model, for example to finish a selection
     * change they have overridden.
     */
    protected ComboBoxModel getDelegate()
    {
        return mDelegate;
    }
}
