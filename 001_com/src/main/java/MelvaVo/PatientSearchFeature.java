/*
 * Creates the patient search session for a viewer session and the frame extender that adds its
 * tab; isEnabled always reports false.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

public class PatientSearchFeature extends FrameExtenderFactory
{
    @Override
    public boolean isEnabled()
    {
        return false;
    }
    
    @Override
    public String getName()
    {
        return "Patient Search Tool";
    }

    @Override
    public ViewerFeature createFeature( ViewerSession session )
    {
        return new PatientSearchSession( session );
    }

    @Override
    public FrameExtender createExtender( ViewerFrame c )
    {
        // Relies on the session's handler for this factory being the PatientSearchSession built by
        // createFeature; any other type fails the cast.
        PatientSearchSession searchSession = (PatientSearchSession) c.getSession().getFeatureHandler( this );
        return new PatientSearchFrameExtender( c, searchSession );
    }
}
