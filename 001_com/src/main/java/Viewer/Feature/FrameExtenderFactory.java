package Viewer.Feature;

import MelvaVo.PreferenceNode;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import java.util.Map;

public abstract class FrameExtenderFactory
{
    /**
     * Also used by toString and by ExtenderNameComparator, so it should not return null.
     */
    public abstract String getName();

    public String getDescription()
    {
        // Null by default, meaning the factory provides no description.
        return null;
    }

    /**
     * Indicates whether this FrameExtenderFactory should be used.
     * @return True if in use, false otherwise.
     */
    public abstract boolean isEnabled();


    @Override
    public String toString()
    {
        // Display text is the name, so lists show factories by name.
        return getName();
    }


    /**
     * Configures the given frame.
     * Does nothing by default.
     */
    public void configure(ViewerFrame frame)
    {
    }


    /**
     * Creates a FrameExtender for the given ViewerFrame.
     */
    public abstract FrameExtender createExtender(ViewerFrame frame);

    /**
     * Creates a ViewerFeature for the given ViewerSession.
     *
     * @param session The session in which this feature lives.
     * @return The newly created ViewerFeature, or null if there isn't any such feature.
     */
    public ViewerFeature createFeature(ViewerSession session) throws FeatureException
    {
        // The default returns null, so callers must treat a missing feature as normal.
        return null;
    }


    public void configureSettings(PreferenceNode settings, Map properties)
    {
    }
}
