package MelvaVo;

import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Session.WindowHolder;

/**
 * Window slots of the extension frame: it keeps none, so it never becomes the primary or any
 * other window of the session.
 */
final class NoOpSeriesSelectionStrategy implements WindowHolder
{
    @Override
    public void setPrimaryWindow(ViewerFrame2 window)
    {
    }

    @Override
    public ViewerFrame2 getPrimaryWindow()
    {
        return null;
    }

    @Override
    public ViewerFrame2 getSecondaryWindow()
    {
        return null;
    }

    @Override
    public ViewerFrame2 getTertiaryWindow()
    {
        return null;
    }

    @Override
    public void setSecondaryWindow(ViewerFrame2 window)
    {
    }

    @Override
    public void setTertiaryWindow(ViewerFrame2 window)
    {
    }

    @Override
    public ViewerFrame2 getQuaternaryWindow()
    {
        return null;
    }
}
