/*
 * Registers the external viewer launcher under the id SyngoVia, used both as the superclass id and
 * as the factory name, and creates a SyngoViaLauncher for each frame's settings.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

public class SyngoViaLauncherFactory extends ExternalViewerLauncher
{
    public SyngoViaLauncherFactory()
    {
        super( SYNGO_VIA_ID );
    }
    
    @Override
    public String getName()
    {
        return SYNGO_VIA_ID;
    }

    @Override
    protected LaunchHandler createLaunchItem( ExternalViewerSettings settings,
                                              ViewingFrame mainFrame )
    {
        return new SyngoViaLauncher( mainFrame, settings );
    }

    public static final String SYNGO_VIA_ID = "SyngoVia";
}
