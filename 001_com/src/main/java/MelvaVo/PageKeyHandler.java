/*
 * Adds Page Down and Page Up to the default key handling and dispatches them as page navigation to
 * the viewing frame's grid strategy.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.Strategy.ViewingAreaLayoutStrategy.LayoutNavigation;

import java.awt.event.KeyEvent;

public class PageKeyHandler extends DefaultKeyHandler
{

    public PageKeyHandler(ViewingFrame bvf)
    {
        super(bvf);
    }

    @Override
    protected void handleNavigationKey(KeyEvent e)
    {
        super.handleNavigationKey(e);
        // Keys that the base handler already consumed, and any key with modifiers, are left alone;
        // only an unmodified Page Up or Page Down goes further.
        if (e.isConsumed())
        {
            return;
        }
        if (!hasNoModifiers(e))
        {
            return;
        }

        ImageView imageView = (ImageView) e.getSource();
        SeriesView sv = imageView.getContext();
        // mainFrame is always a ViewingFrame here, because the constructor accepts only that type.
        if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
        {
            ((ViewingFrame) mainFrame).getViewerLayout().getGridStrategy()
                    .dispatchNavigation(sv, LayoutNavigation.PAGE_DOWN);
            e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP)
        {
            ((ViewingFrame) mainFrame).getViewerLayout().getGridStrategy().dispatchNavigation(sv,
                                                                           LayoutNavigation.PAGE_UP);
            e.consume();
        }
    }
}
