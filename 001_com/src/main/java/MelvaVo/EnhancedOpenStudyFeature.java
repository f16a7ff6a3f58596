/*
 * Factory that builds an EnhancedOpenStudyExtender for a viewer frame on request. It reports
 * itself as enabled under the name Enhanced Open Study.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Gui.Mainframe.ViewerFrame;

/**
 * Feature to filter selected study as per workflow.
 */
public class EnhancedOpenStudyFeature extends FrameExtenderFactory
    {
    /**
     * {@inheritDoc}
     */
    @Override
    public FrameExtender createExtender(ViewerFrame aFrame)
        {
        // Each call builds a new extender, which registers its listeners on aFrame in its
        // constructor.
        return new EnhancedOpenStudyExtender(aFrame);
        }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
        {
        return "Enhanced Open Study";
        }

    @Override
    public boolean isEnabled()
        {
        return true;
        }
    }
