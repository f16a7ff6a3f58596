/*
 * Wraps a JTabbedPane and inserts each new tab directly after a fixed reference tab. Each appended
 * tab therefore lands just right of the reference, and tabs appended earlier shift further right.
 * Append, remove, select and retitle first check whether the component is a tab, so repeating a
 * call that has already taken effect changes nothing.
 */
package com.syrobex.rwl.feature;

import com.google.common.base.Preconditions;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

public class TabbedPaneManager
{
    private final JTabbedPane mTabbedPane;
    private final Component mReferenceComponent;

    public TabbedPaneManager(JTabbedPane tabbedPane, Component refence)
    {
        Preconditions.checkNotNull(tabbedPane);
        Preconditions.checkNotNull(refence);
        // The reference must already be a tab in the pane, or IllegalStateException is thrown; if
        // it is removed later, appendTab fails in getTabInsertionIndex.
        Preconditions.checkState(isTabComponentExist(tabbedPane, refence));

        mTabbedPane = tabbedPane;
        mReferenceComponent = refence;
    }

    public void addChangeListener(ChangeListener listener)
    {
        mTabbedPane.addChangeListener(listener);
    }

    public Component getSelectedComponent()
    {
        return mTabbedPane.getSelectedComponent();
    }

    public void removeChangeListener(ChangeListener listener)
    {
        mTabbedPane.removeChangeListener(listener);
    }

    public void appendTab(String title, Icon icon, Component component, Component tabComponent)
    {
        Preconditions.checkNotNull(component);

        //if there is already a tab showing the component do not try to add the tab
        if (isTabComponentExist(component)) {
            return;
        }

        // Example: with the reference at index 2, the new tab goes to index 3 and the tab that was
        // at 3 moves to 4.
        int index = getTabInsertionIndex();
        mTabbedPane.insertTab(title, icon, component, null, index);
        // The custom tab component goes at the same index the tab was inserted at; when it is
        // null, the pane draws the title and icon itself.
        if (tabComponent != null) {
            mTabbedPane.setTabComponentAt(index, tabComponent);
        }
    }

    public void removeTab(Component component)
    {
        // Do not throw IllegalStateException if tab is missing during removal
        // This operation should be idempotent
        if (isTabComponentExist(component)) {
            mTabbedPane.remove(component);
        }
    }

    public void setSelectedTab(Component component)
    {
        if (isTabComponentExist(component)) {
            mTabbedPane.setSelectedComponent(component);
        }
    }

    public void setTitle(Component component, String title)
    {
        if (isTabComponentExist(component)) {
            // The index is looked up on each call because tab positions shift whenever tabs are
            // inserted or removed.
            mTabbedPane.setTitleAt(mTabbedPane.indexOfComponent(component), title);
        }
    }

    private int getTabInsertionIndex()
    {
        Preconditions.checkState(isTabComponentExist(mReferenceComponent));
        return mTabbedPane.indexOfComponent(mReferenceComponent) + 1;
    }

    private boolean isTabComponentExist(Component component) {
        return isTabComponentExist(mTabbedPane, component);
    }

    private static boolean isTabComponentExist(JTabbedPane tabPane, Component component) {
        // indexOfComponent returns -1 when the component is not a tab of this pane.
        return tabPane.indexOfComponent(component) != -1;
    }
}
