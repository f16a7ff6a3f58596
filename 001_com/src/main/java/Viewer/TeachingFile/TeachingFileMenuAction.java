package Viewer.TeachingFile;

import Viewer.Feature.FrameContext;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.MenuTypes;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

public class TeachingFileMenuAction extends FrameExtenderFactory
{
    /**
     * Each field holds its own instance, created once when the class loads.
     */
    public static final MenuTypes viewerMenuType = new MenuTypes();
    public static final MenuTypes editorMenuType = new MenuTypes();
    public static final MenuTypes collectionMenuType = new MenuTypes();
    public static final MenuTypes teachingMenuType = new MenuTypes();
    public static final FrameContext teachingToolBarType = new FrameContext();

    /**
     * The names the search panels and the case list extender use for the menus and the table
     * above: the case search table, the cases of a collection, the collection table, the series
     * of a case, and the table that edits on double click.
     */
    public static final MenuTypes CASE_MENU = editorMenuType;
    public static final MenuTypes DETAIL_CASE_MENU = teachingMenuType;
    public static final MenuTypes COLLECTION_DETAIL_MENU = teachingMenuType;
    public static final MenuTypes COLLECTION_MENU = collectionMenuType;
    public static final MenuTypes SERIES_MENU = viewerMenuType;
    public static final FrameContext CASE_TABLE_CONTEXT = teachingToolBarType;
    public static final FrameContext TABLE_SELECTION = teachingToolBarType;

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public String getName()
    {
        return "View Teaching Files";
    }

    /**
     * Search frames get the teaching file extender; teaching viewer frames get the case details
     * toggle. Every other frame type gets null, meaning no extender.
     */
    @Override
    public FrameExtender createExtender(ViewerFrame frame)
    {
        if (frame.getFrameType() == FrameType.SEARCH)
        {
            return new TeachingFileFrameExtender((SearchFrame) frame, this);
        }
        else if (frame.getFrameType() == FrameType.TEACHING_FILE_VIEWER)
        {
            return new CaseDetailsExtender((ViewingFrame) frame);
        }

        return null;
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session)
    {
        // Builds a new context for each call, so server capabilities and keywords are fetched
        // again.
        return new TeachingFileContext(session);
    }
}
