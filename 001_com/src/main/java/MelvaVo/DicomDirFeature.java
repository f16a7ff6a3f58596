/*
 * Factory for the "DICOM Dir" viewer feature: it builds a DicomDirFrameExtender for the given
 * frame, and isEnabled reports the feature as not enabled.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Gui.Mainframe.ViewerFrame;

public class DicomDirFeature
    extends FrameExtenderFactory
{
    public DicomDirFeature()
    {
    }

    @Override
    public FrameExtender createExtender(ViewerFrame owner)
    {
        return new DicomDirFrameExtender(owner);
    }

    @Override
    public String getName()
    {
        return "DICOM Dir";
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }
}
