/*
 * Frame-extender factory for sending studies to storage targets. It creates a SendToExtender only
 * for search frames, returns null for any other frame, and reports itself as disabled.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;

import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewerFrame;

public class StoreScuFeature
        extends FrameExtenderFactory
{
    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public String getName()
    {
        return "Store SCU Feature";
    }

    @Override
    public FrameExtender createExtender(ViewerFrame frame)
    {
        if (frame instanceof SearchFrame)
            return new SendToExtender(frame.getSession());
        else
            return null;
    }
}
