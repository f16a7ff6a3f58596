/*
 * Frame extension that narrows a viewer session to the series named by the latest workflow action.
 * The constructor registers a SeriesFilterListener for WorkflowActionEvent and a
 * SessionFilterProvider with the frame. The listener passes each action's item list to
 * updateSeriesFilter, and the provider returns the current filter to the session through
 * getAllPredicate. The package-visible filter field is the state they share; it starts as a
 * pass-all predicate. The extender adds no menu or toolbar items.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.WorkflowActionEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.SessionPredicateSource;

import com.syrobex.tools.lib.PredicateUtils;

import java.util.List;

import javax.swing.JToolBar;

import org.apache.commons.collections.Predicate;

public class EnhancedOpenStudyExtender extends FrameExtender
    {
    /**
     * Built during field initialisation, so it already exists when the constructor registers it.
     */
    private final EventListener handler = createEventHandler();
    /**
     * Replaced rather than changed in place; SessionFilterProvider reads it on each
     * getAllPredicate call.
     */
    Predicate filter = PredicateUtils.TRUE;

    public EnhancedOpenStudyExtender(ViewerFrame aFrame)
        {
        super(aFrame.getSession());
        aFrame.addSessionHandler(createFilterProvider());
        aFrame.addEventListener(WorkflowActionEvent.class, handler);
        }

    private EventListener createEventHandler()
        {
        return new SeriesFilterListener(this);
        }

    private SessionPredicateSource createFilterProvider()
        {
        return new SessionFilterProvider(this);
        }

    /**
     * Limits the session to the given series UIDs; an empty list lets all series through.
     */
    void updateSeriesFilter(List seriesUids)
        {
        assert seriesUids != null;
        // Example: a list of two UIDs installs a predicate that accepts only series headers whose
        // series instance UID is one of those two.
        if (seriesUids.isEmpty())
            filter = PredicateUtils.TRUE;
        else
            filter = new SeriesHeaderUidPredicate(this, seriesUids);
        }

    @Override
    public boolean addMenuItems(MenuType aType, MinimalMenuInterface aMenu)
        {
        return false;
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addToolBarItems(ToolBarCategory aCategory, JToolBar aBar)
        {
        return false;
        }

    @Override
    public void configureMainframeActions(BaseMenuBar mainframeActions)
        {
        }
    }
