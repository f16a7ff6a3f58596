/*
 * Adds the launch button to viewer frames and a preference pane to their default items. The
 * constructor installs a CernerVdiEnableAdapter on the integration, so later automatic-open
 * changes toggle this extender's button; addToolBarItems must therefore set the button before such
 * a change. The button starts disabled and gets a connection-error tooltip when CernerVdiInvoker
 * is not connected.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

public class CernerVdiFrameExtender extends FrameExtender
{
    private static final String CONNECT_ERROR_MESSAGE = "Cerner RadiologyDesktop: Could not connect to Cerner VDI. Please verify VDI configuration.";
    
    private CernerVdiAction action;
    private CernerVdiIntegration integration;
    AbstractButton button;
    
    public CernerVdiFrameExtender( ViewingFrame frame, CernerVdiIntegration integration)
    {
        super( frame.getSession());
        this.action = new CernerVdiAction( frame, integration);
        this.integration = integration;
        
        this.integration.setAutoOpenSetter( new CernerVdiEnableAdapter( this));
    }
    
    @Override
    public ImmutableList getDefaultItems()
    {
        return ImmutableList.of( new MagViewPreferencePane( "Cerner VDI", integration) );
    }

    @Override
    public boolean addToolBarItems( ToolBarCategory category, JToolBar toolbar)
    {
        // The button goes only into the RIS toolbar category; for every other category false
        // reports that nothing was added.
        if ( category == ToolBarCategory.RIS )
        {
            button = action.createButton();
            if ( button == null)
            {
                return false;
            }

            button.setEnabled( false);

            if ( !CernerVdiInvoker.isConnected())
            {
                button.setToolTipText( CONNECT_ERROR_MESSAGE);
            }
            toolbar.add( button);
            return true;
        }
        return false;
    }
}
