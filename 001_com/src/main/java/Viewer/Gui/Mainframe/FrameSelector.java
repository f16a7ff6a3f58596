/*
 * Strategy that picks which frame of a session's window holder to inspect.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.WindowHolder;

interface FrameSelector
{
    ViewingFrame select(WindowHolder windowGroup);
}
