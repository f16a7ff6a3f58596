package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.WindowHolder;

/**
 * Window slots of the extension frame: it keeps none, so it never becomes the primary or any
 * other window of the session.
 */
final class NoOpSeriesSelectionStrategy implements WindowHolder
{
    @Override
    public void setPrimaryWindow(ViewingFrame window)
    {
    }

    @Override
    public ViewingFrame getPrimaryWindow()
    {
        return null;
    }

    @Override
    public ViewingFrame getSecondaryWindow()
    {
        return null;
    }

    @Override
    public ViewingFrame getTertiaryWindow()
    {
        return null;
    }

    @Override
    public void setSecondaryWindow(ViewingFrame window)
    {
    }

    @Override
    public void setTertiaryWindow(ViewingFrame window)
    {
    }

    @Override
    public ViewingFrame getQuaternaryWindow()
    {
        return null;
    }
}
