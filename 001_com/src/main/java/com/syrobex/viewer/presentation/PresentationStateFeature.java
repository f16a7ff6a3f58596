/*
 * Plugs presentation-state support into the viewer as a frame-extender factory. Every frame gets
 * PresentationStateFilter, plus ArsPresentationFilter when the session's host is "ARS". Only
 * qualifying viewing frames also get a PresentationFrameExtender, and each session gets a
 * PresentationStateSessionFeature. The static helpers format and parse "IMS PRESENTATION:" labels.
 * saveActionDescriptor is shared with the session feature, which registers it in the session's
 * action registry.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.ViewerIconLoader;
import MelvaVo.SearchDataSourceFile;
import MelvaVo.SeriesTypeFallback;

import StringUtilities.StringCheck;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.logging.DebugUtilities;

import javax.swing.ImageIcon;

public class PresentationStateFeature extends FrameExtenderFactory
{
    static final String saveStateLabel = "Save Presentation State";
    static final String saveActionId = "save-presentation";
    private static final ImageIcon saveIcon = ViewerIconLoader.loadIcon( "save-presentation.png" );
    static final ActionDescriptor saveActionDescriptor = new ActionDescriptor( saveActionId, saveStateLabel, saveIcon, saveStateLabel, 80, false );

    @Override
    public String getName()
    {
        return "Presentation State Feature";
    }

    @Override
    public boolean isEnabled()
    {
        return false;
    }

    @Override
    public ViewerFeature createFeature( ViewerSession session )
    {
        return new PresentationStateSessionFeature( session );
    }

    @Override
    public FrameExtender createExtender( ViewerFrame frame )
    {
        // Filters are added before the frame check, so frames that receive no extender are still
        // filtered.
        registerFilters( frame );

        if ( isPresentationStateFrame( frame ) )
        {
            return new PresentationFrameExtender( (ViewingFrame) frame );
        }
        // Null means this frame gets no extender.
        return null;
    }

    private static void registerFilters( ViewerFrame frame )
    {
        frame.addBoundHandler( new PresentationStateFilter() );
        if ( ArsPresentationFilter.isArsSession( frame.getSession() ) )
        {
            DebugUtilities.printWarning( "Special handling of ARS presentation states in effect: ignoring PR series with no series description and series number >= 100000;"
                    + "and those whose series description is 'SECURVIEW GSPS'" );
            frame.addBoundHandler( new ArsPresentationFilter() );
        }
    }

    /**
     * Both are required: a ViewingFrame of type VIEWER or EXTENSION_WINDOW, and a session that has
     * series data or reads from a SearchDataSourceFile.
     */
    private static boolean isPresentationStateFrame( ViewerFrame frame )
    {
        boolean hasWindow = frame instanceof ViewingFrame && ( FrameType.VIEWER == frame.getFrameType()
                || FrameType.EXTENSION_WINDOW == frame.getFrameType() );

        // Either isServerEnabled on the session or a SearchDataSourceFile search config is enough.
        boolean hasPresentationStates = frame.getSession().isServerEnabled() || frame.getSession().getSearchConfig() instanceof SearchDataSourceFile;

        return hasWindow && hasPresentationStates;
    }

    public static boolean isPresentationStateSession( String groupId, String description )
    {
        return SeriesTypeFallback.isImsPresentationState( groupId, description );
    }

    public static String formatImsPresentation( String text )
    {
        if ( StringCheck.isStringBlank( text ) )
        {
            // Blank text is replaced with "(Unknown)", giving "IMS PRESENTATION: (Unknown)".
            // Passing that to parseImsPresentation yields "(Unknown)", the same text as
            // unknownLabel.
            return formatImsPresentation( "(Unknown)" );
        }
        return "IMS PRESENTATION: " + text;
    }

    private static final String unknownLabel = "(Unknown)";

    public static String parseImsPresentation( String presentationText )
    {
        // The prefix test is case-insensitive: "ims presentation:  CAD " yields "CAD". Null input,
        // text without the prefix, or a blank remainder yields unknownLabel.
        if ( presentationText != null && presentationText.toUpperCase().startsWith( "IMS PRESENTATION:" ) )
        {
            String applicationName = presentationText.substring( "IMS PRESENTATION:".length() ).trim();
            if ( StringCheck.isStringBlank( applicationName ) )
            {
                return unknownLabel;
            }

            return applicationName;
        }
        return unknownLabel;
    }
}
