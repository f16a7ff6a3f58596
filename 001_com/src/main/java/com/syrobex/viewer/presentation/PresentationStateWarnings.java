/*
 * Tells the user when third-party presentation states were loaded under display constraints.
 * showConstraintWarnings inspects a DisplayParametersConstraints and sends one message through
 * reportMismatch for each condition it finds. reportMismatch writes it to the debug log, to the
 * central error reporter as a silent message, and to a smart tooltip dialog placed relative to the
 * viewer.
 */
package com.syrobex.viewer.presentation;

import GuiUtilities.Util.GuiUtilitiesSupport;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.SmartTooltipDialog;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser.PixelAspectRatio;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;

import MelvaVo.CentralErrorReporter;

public class PresentationStateWarnings
{
    private static final String mismatchTitle = "Information Mismatch in Third-Party Presentation States";

    public static void showConstraintWarnings( DisplayParametersConstraints appSpecificConstraints, ViewingFrame viewer )
    {
        // The checks are independent, not else-if. When the modality LUT is ignored and
        // scale-to-fit is forced, the combined warning is followed by both single warnings, so
        // three reports are made before the aspect-ratio check.
        if ( appSpecificConstraints.isModalityLutIgnored()
                && appSpecificConstraints.isForcedScaleToFit() )
        {
            warnModalityLutAndScaleToFit( appSpecificConstraints, viewer );
        }
        if ( appSpecificConstraints.isModalityLutIgnored() )
        {
            warnModalityLutMismatch( appSpecificConstraints, viewer );
        }
        if ( appSpecificConstraints.isForcedScaleToFit() )
        {
            warnForcedScaleToFit( appSpecificConstraints, viewer );
        }
        // Only a present Optional triggers the aspect-ratio warning; the get() call in
        // warnPixelAspectRatio relies on this check.
        if ( appSpecificConstraints.getNonSquarePixelAspectRatio().isPresent() )
        {
            warnPixelAspectRatio( appSpecificConstraints, viewer );
        }
    }

    private static void warnPixelAspectRatio( DisplayParametersConstraints appSpecificConstraints, ViewingFrame viewer )
    {
        PixelAspectRatio nonSquarePixelAspectRatio = appSpecificConstraints.getNonSquarePixelAspectRatio().get();

        // The vertical part comes first: vertical 2 and horizontal 1 give "2:1".
        String aspectRatio = nonSquarePixelAspectRatio.getAspectRatioVertical() + ":" + nonSquarePixelAspectRatio.getAspectRatioHorizontal();
        // The log and console texts are identical here and in the other warn methods; only the
        // dialog text is longer.
        reportMismatch( "Pixel aspect ratio of " + aspectRatio + " is not applied to third-party presentation states.",
           "Pixel aspect ratio of " + aspectRatio + " is not applied to third-party presentation states.",
           "Third-party presentation states are loaded without applying the pixel aspect ratio of " + aspectRatio + ". Manual adjustments may be required.",
           viewer );
    }

    private static void warnModalityLutAndScaleToFit( DisplayParametersConstraints appSpecificConstraints, ViewingFrame viewer )
    {
        reportMismatch( "Third-party presentation states with Modality LUT mismatch and non supported MAGNIFY PresentationSizeMode."
                + " Only markup information were restored and the use of SCALE TO FIT was forced.",
           "Third-party presentation states with Modality LUT mismatch and non supported MAGNIFY PresentationSizeMode."
                + " Only markup information were restored and the use of SCALE TO FIT was forced.",
           "Since there is a mismatch of information between the third-party presentation state and the referenced image,"
                + " the presentation state is loaded with only the markup information. Manual window leveling and other adjustments may be required.",
           viewer );
    }

    private static void warnModalityLutMismatch( DisplayParametersConstraints appSpecificConstraints, ViewingFrame viewer )
    {
        reportMismatch( "Third-party presentation states with Modality LUT mismatch, only markup information were restored.",
           "Third-party presentation states with Modality LUT mismatch, only markup information were restored.",
           "Since there is a mismatch of information between the third-party presentation state and the referenced image,"
                + " the presentation state is loaded with only the markup information. Manual window leveling may be required.",
           viewer );
    }

    private static void warnForcedScaleToFit( DisplayParametersConstraints appSpecificConstraints, ViewingFrame viewer )
    {
        reportMismatch( "Third-party presentation states with non supported MAGNIFY PresentationSizeMode, forced to use SCALE TO FIT.",
           "Third-party presentation states with non supported MAGNIFY PresentationSizeMode, forced to use SCALE TO FIT.",
           "Since there is a mismatch of information between the third-party presentation state and the referenced image,"
                + " manual adjustments may be required.",
           viewer );
    }

    private static void reportMismatch( String warningMessage, String consoleMessage, String dialogMessage, ViewingFrame viewer )
    {
        // Each call has three outputs: the debug log takes warningMessage, the error reporter
        // takes consoleMessage tied to the viewer's session, and the dialog takes dialogMessage.
        DebugManager.getDefault().printWarning( warningMessage );
        CentralErrorReporter.getInstance().logSilentMessage( viewer.getSession(), consoleMessage );
        // The dialog is positioned from the viewer via computeCenterOnParentWindow. It is also
        // given the viewer's preference node and a fixed behaviour key.
        SmartTooltipDialog.showSmartTooltip( mismatchTitle, dialogMessage, GuiUtilitiesSupport.computeCenterOnParentWindow( viewer ),
                                             viewer.getPreferences().getPreferenceNode(),
                                             "Third Party Presentation Constraint Behaviour" );
    }
}
