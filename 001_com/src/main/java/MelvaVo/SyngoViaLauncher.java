/*
 * Launch handler for an external viewer that supplies the icon, action id and display name and
 * shows in the toolbar. It applies to a series view only when the view's dataset is non-empty and
 * the configured path is valid, and it creates a SyngoViaLaunchTask per dataset. buildCommandArgs
 * turns the configured command string into arguments, substituting values from the series header
 * after the recognised flags.
 */
package MelvaVo;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;

import org.apache.commons.collections.CollectionUtils;

public class SyngoViaLauncher extends SettingsLaunchHandler
{
    public SyngoViaLauncher( ViewingFrame mainFrame,
                             ExternalViewerSettings settings )
    {
        super( mainFrame, settings );
    }

    @Override
    protected ImageIcon getIcon()
    {
        return IconLoader.loadIcon( ICON_FILE );
    }

    @Override
    protected String getActionId()
    {
        return LAUNCH_ACTION;
    }
    
    @Override
    public boolean supportsToolBar()
    {
        return true;
    }

    @Override
    protected String getDisplayName()
    {
        return "syngo.via Viewer";
    }
    
    @Override
    protected AbstractLaunchTask createLaunchAction( ImageDataset dataset )
    {
        return new SyngoViaLaunchTask( this, getFrame(), dataset );
    }

    @Override
    protected boolean isApplicable( SeriesView seriesView )
    {
        // The menu visibility check is reused, so an invalid path also disables the action for a
        // view.
        return !seriesView.getDataset().isEmpty2()
                && isVisibleInMenu();
    }

    @Override
    protected boolean isVisibleInMenu()
    {
        return getSettings().isPathValid();
    }
    
    /**
    * Produce a command list for Syngo.Via launch.
    * In addition to the launch executable path, we can configure the following
    * additional parameters and their values:
    *  -a  : Take the value of series header's StudyAccessionNumber
    *  
    */
    static List buildCommandArgs( String parameters, SeriesHeader seriesHeader )
        throws IOException
    {
        // A LinkedList allows the poll and peek calls used to consume the optional -nseries token.
        LinkedList initialParams = new LinkedList( new SplitQuoted( '"' ).split( parameters ) );
        String errorMessage = "Invalid parameter list configured. " + initialParams.toString();
        // At least the executable and one parameter are required; a single token or none throws.
        if( initialParams.size() <= 1 ) {
            throw new IOException( errorMessage );
        }
            
        // add the executable path:
        List args = new ArrayList( Arrays.asList( new String[] { (String)initialParams.pollFirst() } ) );
        while( initialParams.size() > 0 ) {
            String param = (String)initialParams.pollFirst();
            // Tokens not in the flag list, including mistyped flags, are copied through unchanged
            // by the else branch.
            if( ALLOWED_FLAGS.contains( param ) ) {            
                // Only one recognised flag is allowed: args already holds any earlier one, so
                // [exe, -a, -pid] throws.
                if( CollectionUtils.containsAny( args, ALLOWED_FLAGS ) ) {
                    throw new IOException( errorMessage );
                }
                
                // add flag:
                args.add( param );
                
                // add value:
                if( AUUID_FLAG.equals( param ) ) {
                    args.add( seriesHeader.getStudyAccessionNumber() ); 
                }
                else if( PID_FLAG.equals( param ) ) {
                    args.add( seriesHeader.getPatientId() );
                }
                else if( SERIES1_FLAG.equals( param ) ) {
                    args.add( seriesHeader.getStudyInstanceUid() ); 
                    // add number of series
                    if( NSERIES_FLAG.equals( initialParams.peekFirst() ) ) {
                        args.add( initialParams.pollFirst() );
                        args.add( seriesHeader.getSeriesNumber() );
                    }                    
                }
                else if( SERIES2_FLAG.equals( param ) ) {
                    args.add( seriesHeader.getSeriesInstanceUid() );
                }
            }
            else {
                // Include unknown parameter:
                args.add( param );
            }
        }
            
        return args;
    }
    
    private static final String LAUNCH_ACTION = "LAUNCH-EXTERNAL-VIEWER-SyngoVia";
    private static final String ICON_FILE = "syngovia.png";
    private static final String AUUID_FLAG = "-a";
    private static final String PID_FLAG = "-pid";
    private static final String SERIES1_FLAG = "-s1";
    private static final String NSERIES_FLAG = "-nseries";
    private static final String SERIES2_FLAG = "-s2";
    /**
     * -nseries is left out of this list, so it never counts toward the one-flag limit.
     */
    static final List ALLOWED_FLAGS = Collections.unmodifiableList(
            Arrays.asList( new String[] { AUUID_FLAG, PID_FLAG, SERIES1_FLAG, SERIES2_FLAG } ) );
}
