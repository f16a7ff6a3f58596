package MelvaVo;

import com.syrobex.build.BuildDate;
import com.syrobex.tools.lib.PlatformUtilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

/**
 *
 * The ViewerInfo object encapsulates object that relies on information that define 
 * the viewer itself, such as vendor and product information.
 */
public class ViewerInfo {

    /**
     * As compile-time String constants, these and the other literal constants here may be inlined
     * into the classes that use them, so changing a value needs those classes recompiled.
     */
    public static final String vendorName = "Acme";
    public static final String vendorFullName = "Acme Imaging Group";
    public static final String vendorWebsite = "http://www.acme.example";
    
    /**
     * Private; callers read it through getAppName.
     */
    private static final String appName = "MelvaVo";
    
    
    /**
     * Resource folder prefixes that start and end with a slash, so a file name can be appended
     * directly.
     */
    public static final String iconPath = "/Viewer/Gui/Icons/";
    public static final String imagePath = "/Viewer/Images/";

    /**
     * Action command keys: each value is the exact text that any string comparison sees, so a
     * value can change only together with every place that matches it.
     */
    public static final String connectServerCommand = "CONNECT-SERVER";
    public static final String openFileCommand = "OPEN-FILE";
    public static final String closeAllCommand = "CLOSE-ALL";
    public static final String closeTeachingCaseCommand = "CLOSE-TEACHING-CASE";
    public static final String stackCommand = "STACK";
    public static final String windowLevelCommand = "WINDOW-LEVEL";
    public static final String windowLevelPresetsCommand = "WINDOW-LEVEL-PRESETS";
    public static final String windowLevelResetCommand = "WINDOW-LEVEL-RESET";
    public static final String windowLevelNextAutoPresetCommand = "WINDOW-LEVEL-NEXT-AUTO-PRESET";
    public static final String windowLevelNextDicomPresetCommand = "WINDOW-LEVEL-NEXT-DICOM-PRESET";
    /**
     * The ten numbered preset keys differ only in their trailing number, from PRESET-1 to
     * PRESET-10.
     */
    public static final String windowLevelPreset1Command = "WINDOW-LEVEL-PRESET-1";
    public static final String windowLevelPreset2Command = "WINDOW-LEVEL-PRESET-2";
    public static final String windowLevelPreset3Command = "WINDOW-LEVEL-PRESET-3";
    public static final String windowLevelPreset4Command = "WINDOW-LEVEL-PRESET-4";
    public static final String windowLevelPreset5Command = "WINDOW-LEVEL-PRESET-5";
    public static final String windowLevelPreset6Command = "WINDOW-LEVEL-PRESET-6";
    public static final String windowLevelPreset7Command = "WINDOW-LEVEL-PRESET-7";
    public static final String windowLevelPreset8Command = "WINDOW-LEVEL-PRESET-8";
    public static final String windowLevelPreset9Command = "WINDOW-LEVEL-PRESET-9";
    public static final String windowLevelPreset10Command = "WINDOW-LEVEL-PRESET-10";
    /**
     * ZOOM-IN and ZOOM-OUT are keys separate from the general ZOOM key.
     */
    public static final String panCommand = "PAN";
    public static final String zoomCommand = "ZOOM";
    public static final String zoomInCommand = "ZOOM-IN";
    public static final String zoomOutCommand = "ZOOM-OUT";
    public static final String zoom100Command = "ZOOM-100";
    public static final String zoomPresetsCommand = "ZOOM-PRESETS";
    public static final String zoomTrueSizeCommand = "ZOOM-TRUE-SIZE";
    public static final String zoomSameSizeCommand = "ZOOM-SAME-SIZE";
    /**
     * The linked variants of window level, pan and zoom have their own keys, distinct from the
     * unlinked ones above.
     */
    public static final String linkedWindowLevelCommand = "LINKED-WINDOW-LEVEL";
    public static final String linkedPanCommand = "LINKED-PAN";
    public static final String linkedZoomCommand = "LINKED-ZOOM";
    public static final String resetImageCommand = "RESET-IMAGE";
    public static final String textOverlayCommand = "TEXT-OVERLAY";
    public static final String shutterCommand = "SHUTTER";
    public static final String scaleRulerToggleCommand = "SCALE-RULER-TOGGLE";
    public static final String perMonitorSeriesLayoutCommand = "PER-MONITOR-SERIES-LAYOUT";
    public static final String seriesLayoutCommand = "SERIES-LAYOUT";
    public static final String imageLayoutCommand = "IMAGE-LAYOUT";
    public static final String changeSeriesLayoutCommand = "CHANGE-SERIES-LAYOUT";
    /**
     * This value mixes hyphens and an underscore; keys are matched as written, so separators must
     * not be normalized.
     */
    public static final String changeSeriesLayoutPerMonitorCommand = "CHANGE-SERIES-LAYOUT-PER_MONITOR";
    public static final String changeVirtualMonitorLayoutCommand = "CHANGE-VIRTUAL-MONITOR-LAYOUT";
    public static final String changeImageLayoutCommand = "CHANGE-IMAGE-LAYOUT";
    public static final String rotateFlipCommand = "ROTATE-FLIP";
    public static final String flipHorizontalCommand = "FLIP-HORIZONTAL";
    public static final String flipVerticalCommand = "FLIP-VERTICAL";
    public static final String rotateLeft90Command = "ROTATE-LEFT-90";
    public static final String rotateRight90Command = "ROTATE-RIGHT-90";
    public static final String cineCommand = "CINE";
    public static final String imageScrollerCommand = "IMAGE-SCROLLER";
    public static final String invertCommand = "INVERT";
    public static final String aboutCommand = "ABOUT";
    /**
     * The help commands use underscores where most keys use hyphens.
     */
    public static final String userGuideCommand = "USER_GUIDE";
    public static final String onlineHelpCommand = "ONLINE_HELP";
    public static final String quickRefCommand = "QUICK_REF";
    public static final String exitCommand = "EXIT";
    public static final String toolbarToggleCommand = "TOOLBAR-TOGGLE";
    public static final String statusbarToggleCommand = "STATUSBAR-TOGGLE";
    public static final String toolbarDuplicationCommand = "TOOLBAR-DUPLICATION";
    public static final String statusbarDuplicationCommand = "STATUSBAR-DUPLICATION";
    /**
     * Four TOOLBAR- keys name the sides NORTH, SOUTH, WEST and EAST.
     */
    public static final String toolbarNorthCommand = "TOOLBAR-NORTH";
    public static final String toolbarSouthCommand = "TOOLBAR-SOUTH";
    public static final String toolbarWestCommand = "TOOLBAR-WEST";
    public static final String toolbarEastCommand = "TOOLBAR-EAST";
    public static final String toggleComponentVisibilityCommand = "TOGGLE-COMPONENT-VISIBILITY";
    public static final String multiMonitorUtilDialogCommand = "MULTI-MONITOR-UTIL-DIALOG";
    public static final String memoryStatusCommand = "MEMORY-STATUS";
    public static final String tcToolCommand = "TC-TOOL";
    public static final String userPreferencesCommand = "USER-PREFERENCES";
    public static final String manageProfilesCommand = "MANAGE-PROFILES";
    public static final String manageTemplatesCommand = "MANAGE-TEMPLATES";
    public static final String errorMessageListCommand = "ERROR-MESSAGE-LIST";
    public static final String displayDatasetCommand = "DISPLAY-DATASET";
    public static final String dragAndDropCommand = "DRAG-AND-DROP";
    public static final String printViewingAreaCommand = "PRINT-VIEWING-AREA";
    public static final String printSelectedImageCommand = "PRINT-SELECTED-IMAGE";
    public static final String imageQualityIndicatorCommand = "IMAGE-QUALITY-INDICATOR";
    public static final String headerInfoCommand = "HEADER-INFO";
    public static final String userPreferencesXmlCommand = "USER-PREFERENCES-XML";
    public static final String userPreferencesEditorCommand = "USER-PREFERENCES-EDITOR";
    public static final String releaseNotesCommand = "RELEASE-NOTES";
    
    /**
     * Tool names are readable phrases with spaces rather than hyphenated command keys.
     */
    public static final String linearMeasurementToolName = "Linear Measurement Tool";
    public static final String ellipseMeasurementToolName = "Ellipse Measurement Tool";
    public static final String simpleAngleMeasurementToolName = "Simple Angle Measurement Tool";
    public static final String cobbAngleMeasurementToolName = "Cobb Angle Measurement Tool";
    public static final String orthogonalMeasurementToolName = "Orthogonal Measurement Tool";
    
    public static final String calibrateMeasurementCommand = "CALIBRATE-MEASUREMENT";
    public static final String clearMeasurementCommand = "CLEAR-MEASUREMENT";
    public static final String clearAnnotationCommand = "CLEAR-ANNOTATION";
    
    /**
     * Three compression ratio keys: two for lossless and one for a level.
     */
    public static final String compressionRatioLosslessSeriesCommand = "COMPRESSION-RATIO-LOSSLESS-SERIES";
    public static final String compressionRatioLosslessCommand = "COMPRESSION-RATIO-LOSSLESS";
    public static final String compressionRatioLevelCommand = "COMPRESSION-RATIO-LEVEL";
    
    /**
     * These keys keep the same upper-case hyphenated form, apart from 3D-CURSOR, which begins with
     * a digit.
     */
    public static final String referenceLinesCommand = "REFERENCE-LINES";
    public static final String threeDCursorCommand = "3D-CURSOR";
    public static final String linkedStackingCommand = "LINKED-STACKING";
    public static final String autoLinkedStackingCommand = "AUTO-LINKED-STACKING";
    public static final String cycleLinkModeCommand = "CYCLE-LINK-MODE";
    public static final String multipleSelectionLinkedStackingCommand = "MULTIPLE-SELECTION-LINKED-STACKING";
    public static final String checkForUpdateCommand = "CHECK-FOR-UPDATE";
    public static final String editBookmarksCommand = "EDIT-BOOKMARKS";
    public static final String reportViewerCommand = "REPORT-VIEWER";
    public static final String reportExportCommand = "REPORT-EXPORT";
    public static final String searchCommand = "SEARCH";
    public static final String dragAndSwapCommand = "DRAG-AND-SWAP";
    public static final String selectThumbnailStudyCommand = "SELECT-THUMBNAIL-STUDY";
    public static final String launchExternalViewerCommand = "LAUNCH-EXTERNAL-VIEWER";
    public static final String newWindowCommand = "NEW-WINDOW";
    public static final String newSessionCommand = "NEW-SESSION";
    public static final String switchUsersCommand = "SWITCH-USERS";
    public static final String closeWindowCommand = "CLOSE-WINDOW";
    
    public static final String advancedLayoutCommand = "ADVANCED-LAYOUT";
    /**
     * These three layout protocol keys use underscores throughout, unlike ADVANCED-LAYOUT above.
     */
    public static final String captureLayoutProtocolCommand = "CAPTURE_LAYOUT_PROTOCOL";
    public static final String captureLayoutStepProtocolCommand = "CAPTURE_LAYOUT_STEP_PROTOCOL";
    public static final String editLayoutProtocolCommand = "EDIT_LAYOUT_PROTOCOL";
    
    public static final String textAnnotationCommand = "TEXT-ANNOTATION";
    public static final String arrowAnnotationCommand = "ARROW-ANNOTATION";
    public static final String ellipseAnnotationCommand = "ELLIPSE-ANNOTATION";
    public static final String seriesTextAnnotationCommand = "SERIES-TEXT-ANNOTATION";
    public static final String spineLabelingAnnotationCommand = "SPINE-LABELING-ANNOTATION";
    public static final String referenceAnnotationCommand = "REFERENCE-ANNOTATION";
    public static final String orthogonalMprCommand = "ORTHOGONAL-MPR";
    public static final String view3dCommand = "VIEW-3D";
    
    /**
     * Key image keys use hyphens, while the teaching case keys that follow use underscores, except
     * EDIT-TEACHING-FILE-CASE.
     */
    public static final String addKeyImageCommand = "ADD-KEY-IMAGE";
    public static final String removeKeyImageCommand = "REMOVE-KEY-IMAGE";
    public static final String removeAllKeyImagesCommand = "REMOVE-ALL-KEY-IMAGES";
    public static final String keyImageFrameCommand = "KEY-IMAGE-FRAME";
    public static final String sendKeyImageToPacsCommand = "SEND-KEY-IMAGE-TO-PACS";
    public static final String addTeachingCaseImageCommand = "ADD_TEACHING_CASE_IMAGE";
    public static final String addTeachingCaseSeriesCommand = "ADD_TEACHING_CASE_SERIES";
    public static final String removeTeachingCaseImageCommand = "REMOVE_TEACHING_CASE_IMAGE";
    public static final String removeAllTeachingCaseImagesCommand = "REMOVE_ALL_TEACHING_CASE_IMAGES";
    public static final String sendTeachingCaseToPacsCommand = "SEND_TEACHING_CASE_TO_PACS";
    public static final String teachingCaseEditorFrameCommand = "TEACHING_CASE_EDITOR_FRAME";
    public static final String editTeachingFileCaseCommand = "EDIT-TEACHING-FILE-CASE";
    public static final String clearTeachingCaseCommand = "CLEAR_TEACHING_CASE";
    public static final String createTeachingCollectionCommand = "CREATE_TEACHING_COLLECTION";
    
    public static final String toggleCaseDetailsCommand = "TOGGLE_CASE_DETAILS";
    
    public static final String burnStudyCdCommand = "BURN-STUDY-CD";
    public static final String burnSeriesCdCommand = "BURN-SERIES-CD";
    public static final String exportSeriesCommand = "EXPORT-SERIES";
    public static final String exportStudiesCommand = "EXPORT-STUDIES";
    /**
     * These two values combine a hyphen with underscores, so they are not simply the hyphenated
     * forms of their names.
     */
    public static final String exportSeriesWithViewerCommand = "EXPORT-SERIES_WITH_VIEWER";
    public static final String exportStudiesWithViewerCommand = "EXPORT-STUDIES_WITH_VIEWER";
    public static final String printToFilmCommand = "PRINT-TO-FILM";

	public static final String autoLoginCommand = "AUTO-LOGIN";

    private static final String copyrightFormat = "\u00A9 2002-%1$tY Acme Imaging Group - All rights reserved";
    /**
     * Formatted once during class initialization, so the year is fixed for the life of the loaded
     * class.
     */
    public static final String copyrightText = String.format(copyrightFormat, BuildDate.getBuildDate());
	
	public static final String sendKeyImageToRisCommand = "SEND-KEY-IMAGE-TO-RIS";
    
    public static final String queueManagerCommand = "QUEUE-MANAGER";
    
    /** Services and support contact info command */
    public static final String serviceAndSupportContactInfoCommand = "SERVICE-AND-SUPPORT-CONTACT-INFO";

    /**Obtain key c command*/
    public static final String obtainCommand = "OBTAIN-" + LicenseKeys.KEY_C;
    
    /**
     * These eight keys are lower case with hyphens, unlike the upper-case keys elsewhere, and must
     * be matched in that case.
     */
    public static final String promedicusViewPastReportsCommand = "promedicus-view-past-reports";
    public static final String promedicusViewReportCommand = "promedicus-view-report";
    public static final String promedicusViewScannedReferralCommand = "promedicus-view-scanned-referral";
    public static final String promedicusViewClinicalDetailsCommand = "promedicus-view-clinical-details";
    public static final String promedicusViewInvoiceCommand = "promedicus-view-invoice";
    public static final String promedicusViewReferrerCommand = "promedicus-view-referrer";
    public static final String promedicusViewWorksheetCommand = "promedicus-view-worksheet";
    public static final String promedicusToggleSynchCommand = "promedicus-toggle-synch";
    
    /**
     * Four SORT-STACK-BY keys name sort orders; STACK-REVERSE-SORT does not follow that prefix.
     */
    public static final String sortStackByImageNumberCommand = "SORT-STACK-BY-IMAGE-NUMBER";
    public static final String sortStackByImagePositionCommand = "SORT-STACK-BY-IMAGE-POSITION";
    public static final String sortStackByTemporalPositionCommand = "SORT-STACK-BY-TEMPORAL-POSITION";
    public static final String sortStackByImageTimeCommand = "SORT-STACK-BY-IMAGE-TIME";
    public static final String stackReverseSortCommand = "STACK-REVERSE-SORT";
    
    /**
     * File name passed to IconLoader by setWindowIcon.
     */
    public static final String logoFileName = "logo32.png";
    
    
    /**
     * Returns the version number, with the build date string appended in parentheses only when
     * that number is exactly development.
     */
    public static String getDisplayVersion() {
    	String version = getVersionNumber();
    	// getVersionNumber always returns a string from replaceFirst, so equals is called without
    	// a null check.
    	if(version.equals("development")) {
    		version += " (" + BuildDate.getBuildDateString() + ")";
    	}

        return version;
    }
    
    
    /**
     * Labels that appendPlatformSuffix wraps as, for example, " (64-bit)".
     */
    public static final String arch64Label = "64-bit";
    public static final String arch32Label = "32-bit";
    public static final String macOsLabel = "Mac OS X";
    
    /**
     * Example: on 64-bit Windows the result is the display version followed by " (64-bit)"; with
     * the built-in number, that is "4-9-1-P153 (64-bit)".
     */
    public static String getFullVersion() {
        StringBuilder builder = new StringBuilder();
        builder.append(getDisplayVersion());

        appendPlatformSuffix(builder);
        
        return builder.toString();
    }
    
    /**
     * Tests 64-bit Windows, then 32-bit Windows, then Mac OS X, and appends only the first match;
     * on any other platform nothing is added and the version is left bare.
     */
    private static void appendPlatformSuffix(StringBuilder builder) {
        if(PlatformUtilities.isWindows64()) {
            builder.append(String.format(" (%s)", arch64Label));
            return;
        }
        else if(PlatformUtilities.isWindows32()) {
            builder.append(String.format(" (%s)", arch32Label));
            return;
        }
        else if(PlatformUtilities.isMacOSX()) {
            builder.append(String.format(" (%s)", macOsLabel));
            return;
        }
    }
    /**
     * The version text is a literal in this method.
     */
    public static String getVersionNumber() {
        String version = "PACS-4-9-1-P153";
        // The ^ anchor limits removal to a leading PACS- prefix, so "PACS-4-9-1-P153" becomes
        // "4-9-1-P153", and a string without that prefix would be returned unchanged; the pattern
        // is compiled on every call.
        Pattern version_pattern = Pattern.compile("^PACS-");
        Matcher m = version_pattern.matcher(version);
        return m.replaceFirst("");
    }

    /**
     * Read access to the private application name.
     */
    public static String getAppName() {
        return appName;
    }

    /**
     * Sets the frame's icon from the logo requested at 32 by 32 pixels.
     */
    public static void setWindowIcon(JFrame frame) {
        frame.setIconImage(IconLoader.loadScaledIcon(logoFileName, 32, 32).getImage());
    }
}
