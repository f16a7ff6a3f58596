/*
 * Installs listeners on a JTabbedPane so that pages providing a custom header get it as their tab
 * component. The listeners also make every header collapse together when the tabs no longer fit on
 * one row. Container and resize events funnel into adjustTabs, which checks the pane's UI geometry
 * through allTabsFitHorizontally and drives each found TabHeader through collapseToMinimumSize or
 * expandToPreferredSize. Headers are looked up from the tab components on each call, so no state
 * is kept beyond the listeners themselves.
 */
package com.syrobex.lib.guiutilities.tab;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TabbedPaneUI;

public final class TabbedPaneUtilities {

    private TabbedPaneUtilities() {
    }

    public static void enableCollapsibleTabBehavior(final JTabbedPane tabs) {
        tabs.addContainerListener(createCollapsibleTabContainerListener(tabs));
        tabs.addComponentListener(createCollapsibleTabResizeListener(tabs));
    }

    /**
     * Existing pages are handled first because the listener added below only sees pages added
     * later.
     */
    public static void enableUseOfTabProviders(final JTabbedPane tabs) {
        for (int i = 0; i < tabs.getComponentCount(); i++) {
            installCustomTab(tabs, tabs.getComponent(i));
        }
        tabs.addContainerListener(createCustomTabListener(tabs));
    }

    private static ComponentListener createCollapsibleTabResizeListener(final JTabbedPane tabs) {
        return new ComponentAdapter() {
            public void componentResized(final ComponentEvent e) {
                adjustTabs(tabs);
            }
        };
    }

    private static ContainerAdapter createCustomTabListener(final JTabbedPane tabs) {
        return new ContainerAdapter() {
            public void componentAdded(final ContainerEvent event) {
                installCustomTab(tabs, event.getChild());
            }
        };
    }

    /**
     * Precondition: the component must already be a page of tabs, since its index picks the tab
     * slot; components that are not providers keep the default tab.
     */
    static void installCustomTab(final JTabbedPane tabs, final Component component) {
        if (component instanceof TabHeaderProvider) {
            final TabHeaderProvider provider = (TabHeaderProvider) component;
            tabs.setTabComponentAt(tabs.indexOfComponent(component), provider.getTabHeader().getComponent());
        }
    }

    private static ContainerAdapter createCollapsibleTabContainerListener(final JTabbedPane tabs) {
        return new ContainerAdapter() {
            public void componentRemoved(final ContainerEvent e) {
                // Deferred with invokeLater so the adjustment runs after the current container
                // event has been handled.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        adjustTabs(tabs);
                    }
                });
            }

            public void componentAdded(final ContainerEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        adjustTabs(tabs);
                    }
                });
            }
        };
    }

    /**
     * All-or-nothing: either every header is expanded or every header is collapsed. Expanding is
     * tried whenever the tabs currently fit, since they may fit only because they are collapsed.
     * If the expanded tabs then overflow, they are collapsed again.
     */
    static void adjustTabs(JTabbedPane tabs) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (!tabs.isDisplayable()) {
            return;
        }
        if (!allTabsFitHorizontally(tabs)) {
            collapseTabs(tabs);
            return;
        }
        expandTabsToPreferredSize(tabs);
        if (!allTabsFitHorizontally(tabs)) {
            collapseTabs(tabs);
        }
    }

    private static void collapseTabs(JTabbedPane tabs) {
        collapseTabsToMinimumsize(tabs);
    }

    private static void collapseTabsToMinimumsize(JTabbedPane tabs) {
        for (Iterator iterator = getTabHeaders(tabs).iterator(); iterator.hasNext();) {
            TabHeader model = (TabHeader) iterator.next();
            model.collapseToMinimumSize();
        }
    }

    private static void expandTabsToPreferredSize(JTabbedPane tabs) {
        for (Iterator iterator = getTabHeaders(tabs).iterator(); iterator.hasNext();) {
            TabHeader model = (TabHeader) iterator.next();
            model.expandToPreferredSize();
        }
    }

    private static List getTabHeaders(JTabbedPane tabs) {
        List result = new ArrayList();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Component c = tabs.getTabComponentAt(i);
            // Tabs without a custom component have no header to adjust.
            if (c == null) {
                continue;
            }
            if (!(c instanceof JComponent)) {
                throw new IllegalStateException("Expected JComponent but found [" + c
                        + "]. Heavy weight tabs are not supported !");
            }
            JComponent jc = (JComponent) c;
            TabHeader p = null;
            if (jc instanceof TabHeader) {
                p = (TabHeader) jc;
            } else {
                // A tab component that is not itself a TabHeader may carry one as a client
                // property; if it has neither, the tab is skipped.
                p = (TabHeader) jc.getClientProperty(TabHeader.TAB_HEADER_PROPERTY_KEY);
            }
            if (p != null) {
                result.add(p);
            }
        }
        return result;
    }

    private static boolean allTabsFitHorizontally(JTabbedPane tabs) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (tabs.getTabCount() == 0) {
            return true;
        }
        if (!tabs.isDisplayable()) {
            return true;
        }
        TabbedPaneUI tabsUI = tabs.getUI();
        // More than one run means the tabs have wrapped onto extra rows.
        if (tabsUI.getTabRunCount(tabs) > 1) {
            return false;
        }
        // A negative x for the first tab means it starts left of the pane's origin, so not all
        // tabs are shown.
        if (tabsUI.getTabBounds(tabs, 0).x < 0) {
            return false;
        }
        Rectangle tabBounds = tabsUI.getTabBounds(tabs, tabs.getTabCount() - 1);
        // The comparison is strict: a pane width of 400 with the last tab at x 320 and width 80
        // gives 400 < 400, which is false, so the tabs collapse.
        return tabBounds.x + tabBounds.width < tabs.getWidth();
    }
}
