package Viewer.Feature;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.KeyHandler;
import MelvaVo.BaseMenuBar;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Statusbar.StatusBarContainer;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * A group of FrameExtenders, to make it easy to call methods in each FrameExtender.
 */
public class FrameExtenderGroup
{
    /**
     * Keeps the extenders in the order of the factory collection; every call below visits them in
     * that order.
     */
    private final List extenders = new ArrayList();

    /**
     * Creates a group from a collection of FrameExtenderFactory objects.
     *
     * @param frame The ViewerFrame, used for creating FrameExtenders.
     * @param extenderFactories A collection of the factories to include in the group.
     */
    public FrameExtenderGroup(ViewerFrame frame, Collection extenderFactories)
    {
        for (Iterator iterator = extenderFactories.iterator(); iterator.hasNext(); )
        {
            FrameExtenderFactory factory = (FrameExtenderFactory)iterator.next();
            // configure runs before createExtender so that the frame is prepared before the
            // extender is built from it.
            factory.configure(frame);
            FrameExtender extender = factory.createExtender(frame);
            // Factories that return null are left out instead of being stored as null entries.
            if (extender != null)
            {
                extenders.add(extender);
            }
        }
    }

    /**
     * Gets an unmodifiable list of all FrameExtenders in this group.
     */
    public List getExtenders()
    {
        // A read-only view; later changes to the group still show through it.
        return Collections.unmodifiableList(extenders);
    }

    /**
     * Finds the FrameExtender of the given class in this group.
     * Returns null if none found.
     */
    public FrameExtender findExtender(Class extenderClass)
    {
        for (Iterator iterator = extenders.iterator(); iterator.hasNext(); )
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            // Subclasses also match, so the first extender that is an instance of the class wins.
            if (extenderClass.isInstance(frameExtender))
            {
                return frameExtender;
            }
        }
        return null;
    }

    /**
     * Calls FrameExtender.configureMainframeActions on each FrameExtender in this group.
     */
    public void configureMainframeActions(BaseMenuBar mainframeActions)
    {
        for (Iterator iterator = extenders.iterator(); iterator.hasNext(); )
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            frameExtender.configureMainframeActions(mainframeActions);
        }
    }

    /**
     * Collects the menu items from all of the FrameExtenders in this group.
     * Returns true if any menu items were added.
     */
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu, boolean addSeparators)
    {
        boolean addedItems = false;
        for (Iterator iterator = extenders.iterator(); iterator.hasNext(); )
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            boolean addedWithExtender = frameExtender.addMenuItems(menuType, menu);
            if (addedWithExtender)
            {
                addedItems = true;
                // A separator follows each contributing extender, including the last one, so the
                // menu ends with a separator.
                if (addSeparators == true)
                {
                    menu.addSeparator();
                }
            }
        }
        return addedItems;
    }

    public boolean addToolBarItems(FrameExtender.ToolBarCategory toolBarCategory, JToolBar toolBar)
    {
        boolean addedItems = false;
        for (Iterator iterator = extenders.iterator(); iterator.hasNext(); )
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            // Every extender is asked, even after one has already added items.
            boolean addedWithExtender = frameExtender.addToolBarItems(toolBarCategory, toolBar);
            if (addedWithExtender)
            {
                addedItems = true;
            }
        }
        return addedItems;
    }

    /**
     * Notification that a component has been added.
     */
    public void onComponentAdded(JComponent component, Study2 study)
    {
        for (Iterator iterator = extenders.iterator(); iterator.hasNext(); )
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            frameExtender.onComponentAdded(component, study);
        }
    }

    /**
     * Notification of the newly added image view.
     */
    public void onImageViewAdded(ImageView imageView)
    {
        for(Iterator iterator = extenders.iterator(); iterator.hasNext();)
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            frameExtender.onImageViewAdded(imageView);
        }
    }

    /**
     * Collects the group items from all of the FrameExtenders in this group.
     * Returns true if any group items were added.
     */
    public boolean addActionGroupItems(FrameExtender.ActionGroupCategory category, ActionGroup actionGroup)
    {
        boolean addedItems = false;
        for (Iterator iterator = extenders.iterator(); iterator.hasNext(); )
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            boolean addedWithExtender = frameExtender.addActionGroupItems(category, actionGroup);
            if (addedWithExtender)
            {
                addedItems = true;
            }
        }
        return addedItems;
    }

    /**
     * Configure the key handler using the FrameExtenders in this group.
     */
    public void configureKeyHandler(KeyHandler keyHandler)
    {
        for (Iterator iterator = extenders.iterator(); iterator.hasNext(); )
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            frameExtender.configureKeyHandler(keyHandler);
        }
    }

    /**
     * Notification that the given FrameContext has been configured.
     */
    public void configureComponent(FrameContext frameContext, Component component)
    {
        for (Iterator iterator = extenders.iterator(); iterator.hasNext(); )
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            frameExtender.configureComponent(frameContext, component);
        }
    }

    /**
     * Install tabbed pane panels from the FrameExtenders in this group.
     * @param tabbedPaneContext The panel to which the tabs belong.
     * @param tabbedPane The tabbed pane to which we are adding panels.
     */
    public void configureTabbedPane(FrameExtender.TabbedPaneContext tabbedPaneContext, JTabbedPane tabbedPane)
    {
        for (Iterator iterator = extenders.iterator(); iterator.hasNext(); )
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            frameExtender.configureTabbedPane(tabbedPaneContext, tabbedPane);
        }
    }

    /**
     * Set the enablement of all FrameExtenders in this group.
     * @param enabled Whether the FrameExtenders in this group should be enabled.
     */
    public void setEnabled(boolean enabled)
    {
        for (Iterator iterator = extenders.iterator(); iterator.hasNext(); )
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            frameExtender.setEnabled(enabled);
        }
    }

    /**
     * Allows one to enable specific features of a particular Extender class
     */
    public boolean enableFeature(String feature, boolean enabled)
    {
        for (Iterator iterator = extenders.iterator(); iterator.hasNext(); )
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            // Stops at the first extender that accepts the feature; the later extenders are never
            // called.
            if (frameExtender.enableFeature(feature, enabled))
            {
                // just first enabled implementation
                return true;
            }
        }
        return false;
    }
    
    /**
     * Sets the contents of the status bar.  Returns true if this handles the status bar.
     */
    public boolean handleStatusbar(StatusBarContainer statusBar)
    {
        boolean handledStatusbar = false;
        for (Iterator iterator = extenders.iterator(); iterator.hasNext(); )
        {
            FrameExtender frameExtender = (FrameExtender)iterator.next();
            // The non-short-circuit OR makes sure every extender is called, even after one has
            // already handled the bar.
            handledStatusbar |= frameExtender.handleStatusbar(statusBar);
        }
        return handledStatusbar;
    }

}
