package Viewer.Gui.Mainframe;

import GuiUtilities.Table.TableContainer;
import GuiUtilities.Util.DefaultButtonProvider;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;
import MelvaVo.SearchFormConfig;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtender.TabbedPaneContext;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.guiutilities.tab.TabbedPaneUtilities;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

public class SearchFrame extends ViewerFrame
{
    /**
     * String label for the "Close" button found at the bottom of all search layout sub-panels.
     */
    private static final String CLOSE_LABEL = "Close";

    /**
     * SimpleDateFormat that should be used when the format of a date is required to be exactly "yyyy-MM-dd".
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Tabbed pane containing the different tabs making up the SearchFrame.
     */
    JTabbedPane tabbedPane;

    /**
     * Creates the search frame for the given session.
     */
    public SearchFrame(final ViewerSession session)
    {
        super(FrameType.SEARCH, session);
        Log.trace("Initializing search frame");

        // Extenders are set up before buildContent because addTabbedPane registers the pane with
        // them.
        initExtenderManager();
        addWindowCloseHandling();
        buildContent();
    }

    /**
     * Builds the content of the frame: the tabbed pane, the button bar, the key bindings, and the size and location of the frame.
     */
    private void buildContent()
    {
        // Set the icon image for the frame.
        setIconImage(ViewerIconLoader.loadIcon("search-16.png").getImage());

        // Load in the panel layout
        getContentPane().setLayout(new BorderLayout());

        SearchFormConfig config = session.getSearchConfig();

        // Display Search tool controlFile info
        String controlFileName = "null";
        ControlFile controlFile = session.getControlFile();
        if (controlFile != null)
        {
            controlFileName = controlFile.getFilename();
        }

        DebugUtilities.printTrace("SearchFrame Control File, see: " + controlFileName + " for more info.");

        // Create the tabbed pane
        tabbedPane = new JTabbedPane();

        // Enable collapsible tab support.
        TabbedPaneUtilities.enableCollapsibleTabBehavior(tabbedPane);
        TabbedPaneUtilities.enableUseOfTabProviders(tabbedPane);

        tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        tabbedPane.addChangeListener(new TabChangeListener(this));
        addTabbedPane(TabbedPaneContext.SEARCH_FRAME, tabbedPane);
        // The tab names (the titles the extenders gave the tabs) are passed to the session in tab order.
        List tabs = new ArrayList();
        for (int i = 0; i < tabbedPane.getTabCount(); i++)
        {
            tabs.add(tabbedPane.getTitleAt(i));
        }
        String[] titleArray = (String[]) tabs.toArray(new String[tabs.size()]);
        getSession().setTabNames(titleArray);
        // Only TableContainer tabs that exist when this runs get listeners; tabs added later are
        // not covered.
        registerTableListeners(tabbedPane);

        getContentPane().add(BorderLayout.CENTER, tabbedPane);

        // Add the tool bar.
        Box toolBar = createButtonBar(createCloseButtonAction());
        getContentPane().add(BorderLayout.SOUTH, toolBar);

        // Ctrl+F4 closes the selected tab, or the window.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK), "Close Window Action");
        getRootPane().getActionMap().put("Close Window Action", createCloseWindowAction());

        // Set up panel size
        pack();

        Dimension dim = GuiUtilities.getScreenSize();
        // Size and location are fractions of the screen. For example, a width ratio of 0.5 on a
        // 1920 pixel screen gives a width of 960.
        setSize((int) (getSearchFormConfig().getFilter().getWidth() * dim.getWidth()), (int) (getSearchFormConfig().getFilter()
                .getHeight() * dim.getHeight()));
        setLocation((int) (getSearchFormConfig().getFilter().getX() * dim.getWidth()), (int) (getSearchFormConfig().getFilter()
                .getY() * dim.getHeight()));
    }

    /**
     * Create a button bar and add the close button.
     */
    public static Box createButtonBar(ActionListener listener)
    {
        Box toolBar = new Box(BoxLayout.X_AXIS);
        toolBar.setBorder(new EmptyBorder(8, 8, 8, 8));

        // Add the buttons to the tool bar.
        toolBar.add(Box.createGlue());
        JButton closeButton = new JButton(CLOSE_LABEL);
        closeButton.addActionListener(listener);
        toolBar.add(closeButton);
        toolBar.add(Box.createGlue());

        return toolBar;
    }

    /**
     * Check for whether the SearchFrame has no tabs.
     */
    public boolean hasNoTabs()
    {
        return tabbedPane.getTabCount() == 0;
    }

    @Override
    protected String getFrameName()
    {
        return "Search Tool";
    }

    private SearchFormConfig getSearchFormConfig()
    {
        return session.getSearchConfig();
    }

    private AbstractAction createCloseWindowAction()
    {
        return new CloseTabAction(this);
    }

    /**
     * Registers the selection listeners on all tables within this frame.
     */
    private void registerTableListeners(JTabbedPane tabPane)
    {
        TableSelectionListenerFactory factory = new TableSelectionListenerFactory(this);
        Component[] components = tabPane.getComponents();

        for (int i = 0; i < components.length; i++)
        {
            Component component = components[i];
            if (!(component instanceof TableContainer))
            {
                continue;
            }

            TableContainer tc = (TableContainer) component;
            tc.registerSelectionListeners(factory);
        }
    }

    /**
     * Shows the frame, or brings it to the front if it is already visible. If there are no tabs, will not do anything.
     */
    public void showFrame()
    {
        // With no tabs the frame is never shown; TabChangeListener also hides it when the last tab
        // goes.
        if (hasNoTabs())
        {
            return;
        }

        if (!isVisible())
        {
            show();
        }
        else
        {
            setState(Frame.NORMAL);
            toFront();
            getRootPane().revalidate();
        }

        setActive(true);
    }

    /**
     * Save the position and size of the frame so that it can be reopened at the same position as when it was last closed.
     */
    public void saveFrameBounds()
    {
        Dimension dim = GuiUtilities.getScreenSize();

        double w = dim.getWidth();
        // A zero or negative screen size is clamped to 1 to avoid division by zero. The ratios are
        // then just the raw pixel values.
        if (w <= 0)
        {
            w = 1;
        }

        double h = dim.getHeight();
        if (h <= 0)
        {
            h = 1;
        }

        getSearchFormConfig().getFilter().setWidth(getWidth() / w);
        getSearchFormConfig().getFilter().setHeight(getHeight() / h);
        getSearchFormConfig().getFilter().setX(getX() / w);
        getSearchFormConfig().getFilter().setY(getY() / h);
        getSearchFormConfig().getFilter().setMaximized(GuiUtilities.isMaximized(this));
    }

    @Override
    public void initContent()
    {
        // Bounds are saved before the frame is hidden so the stored ratios reflect the last
        // visible geometry.
        saveFrameBounds();

        // Make us invisible.
        this.setVisible(false);
        this.setActive(false);
    }

    /**
     * Add the handling for closing the window.
     */
    private void addWindowCloseHandling()
    {
        addWindowListener(new WindowCloseListener(this));
    }

    // Class specific action to close the window.
    private Action createCloseButtonAction()
    {
        return new CloseAction(this, CLOSE_LABEL);
    }

    @Override
    public void show()
    {
        boolean wasVisible = isVisible();
        super.show();

        setActive(true);

        // Maximizing applies only on the transition from hidden to shown, not when show is called
        // on a frame that is already visible.
        if (!wasVisible)
        {
            if (getSearchFormConfig().getFilter().isMaximized())
            {
                GuiUtilities.maximize(this);
            }
        }
    }

    /**
     * Allow for explicitly selecting search form tab, by tab name.
     * 
     * @param tabName
     */
    public void selectTab(String tabName)
    {
        DebugUtilities.printTrace("SearchFrame: requesting a programmatic selection of [" + tabName + "] tab.");

        GuiUtilities.selectTabByName(tabbedPane, tabName);
    }

    /**
     * Update to use a specific button, if that makes sense, for hitting the ENTER key.
     * 
     * @param selectedTab
     *            the tab being displayed (this should be the <code>tabbedPane</code> selected tab).
     */
    void updateDefaultButton(Component selectedTab)
    {
        if (selectedTab instanceof DefaultButtonProvider)
        {
            DefaultButtonProvider dbp = (DefaultButtonProvider) selectedTab;
            getRootPane().setDefaultButton(dbp.getDefaultButton());
        }
        else
        {
            // For when no tabs remain...
            getRootPane().setDefaultButton(null);
        }
    }

}
