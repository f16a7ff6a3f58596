package Viewer.Feature;

import Viewer.Gui.Mainframe.BaseImageFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * This ViewerFeature has an associated GUI component.
 * The bounds of the GUI component are used for storing relative bounds.
 */
public abstract class BoundsFeature extends WindowPreferenceFeature
{

    /**
     * Persists bounds relative to the screen for a feature that owns a frame.
     */
    public BoundsFeature(ViewerSession session, PreferenceNodeManager pnManager)
    {
        super(session, pnManager);
    }

    @Override
    public void refreshBounds()
    {
        // Fails with NullPointerException if getFrame returns null.
        saveFrameBounds(getFrame().getBounds());
    }

    protected abstract BaseImageFrame getFrame();

}
