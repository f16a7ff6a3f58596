/*
 * Resolves a preference path to the category, application context and optional merger that govern
 * it, by testing the path against regex matchers kept in a static, ordered registry. Every public
 * constant and each pattern built in the static block registers itself while the class
 * initializes, so merely loading the class fills the registry. forPreference and findMatching walk
 * that registry in registration order and return the first instance whose matcher accepts the
 * path, so the textual order of the constants decides which of two overlapping patterns wins.
 * Paths that nothing accepts fall back to LOCAL_DEFAULT, which is never registered and matches
 * nothing.
 */
package Viewer.Preferences;

import MelvaVo.LayoutProtocolOrderMerger;

import Viewer.Util.Log;
import Viewer.Util.LogicalModality;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.userprofile.ApplicationContext;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.roamingprofiles.melvavo.MelvaVoTemplateConstants;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositoryFactory;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositoryManager;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Associates the preference paths matching a regular expression with a category and an application context.
 * 
 * Instances created through the public constructor register themselves in a static registry, which
 * {@link #forPreference(String)} searches in registration order. Registering a non-regex matcher or the same
 * regular expression twice is an error.
 */
public class PreferenceMetadata {

    /**
     * Decides which paths this instance claims; a NeverMatchingMatcher both rejects every name and
     * keeps the instance out of the registry.
     */
    private final PreferenceFilter matcher;
    /**
     * Returned by getCategory and by categoryFor; each factory below fixes which category constant
     * is used.
     */
    private final Category category;
    private final ApplicationContext applicationContext;
    /**
     * Optional merger exposed through getFilter; null unless a filter argument was supplied, as
     * for LAYOUT_PROTOCOL_ORDER, so callers must allow for null.
     */
    private final MelvaVo.PreferenceMerger filter;

    /**
     * The order of add calls here is the search order of findMatching. Both collections are
     * declared above every self-registering constant because static fields initialize in textual
     * order; placed below them, they would still be null when the first constant is constructed
     * and registration would throw NullPointerException.
     */
    private static final List REGISTRY = Lists.newArrayList();
    /**
     * Regex strings registered so far; used only to reject duplicates and to compute
     * registeredPatternsHash.
     */
    private static final Set REGISTERED_PATTERNS = Sets.newHashSet();

    /**
     * Registering constructor, reached by every factory except forCategory. All fields are
     * assigned before register runs. A NeverMatchingMatcher, as passed by LocalPreferenceMetadata,
     * skips registration; any other matcher type that is not a RegexMatcher makes register throw
     * IllegalStateException.
     */
    PreferenceMetadata(final PreferenceFilter prefMatcher, final Category prefCategory,
            final ApplicationContext context, final MelvaVo.PreferenceMerger preferenceFilter) {

        matcher = prefMatcher;
        category = prefCategory;
        applicationContext = context;
        filter = preferenceFilter;

        if (!(matcher instanceof NeverMatchingMatcher)) {
            register(this);
        }
    }

    /**
     * Non-registering constructor used only by forCategory; the instance carries a category and
     * context, but findMatching can never return it.
     */
    private PreferenceMetadata(final PreferenceFilter prefMatcher, final Category prefCategory,
            final ApplicationContext context) {

        matcher = prefMatcher;
        category = prefCategory;
        applicationContext = context;
        filter = null;
    }

    /**
     * Builds a throwaway instance through the non-registering constructor, so repeated calls
     * neither trip the duplicate-pattern check nor change which instance a path resolves to; the
     * context is always the shared PreferenceKeys.applicationContext.
     */
    public static PreferenceMetadata forCategory(final Category prefCategory) {
        final Category category = prefCategory;
        return new PreferenceMetadata(new RegexMatcher(""), category, PreferenceKeys.applicationContext);
    }

    /**
     * HashSet.hashCode sums the hash codes of its elements, so the value ignores registration
     * order but changes when any pattern is added, removed or edited. For example, a set holding
     * "a" and "b" yields 97 + 98 = 195. Calling this triggers class initialization, so every
     * constant and static-block pattern is already counted.
     */
    public static int registeredPatternsHash() {
        return REGISTERED_PATTERNS.hashCode();
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * May be null; see the field.
     */
    public MelvaVo.PreferenceMerger getFilter() {
        return filter;
    }

    /**
     * Delegates to the matcher, so LOCAL_DEFAULT answers false for every name.
     */
    public boolean matches(final String prefName) {
        return matcher.accept(prefName);
    }

    /**
     * Runs during each registering factory call. Set.add returning false means the identical regex
     * string is already present; calling forPattern("/Gui/Collapsed") a second time, for example,
     * throws. When the exception comes from a static field initializer or the static block, it
     * surfaces as ExceptionInInitializerError and the class cannot be used.
     */
    private static void register(final PreferenceMetadata instance) {
        REGISTRY.add(instance);

        if (instance.matcher instanceof RegexMatcher) {
            final RegexMatcher regexMatcher = (RegexMatcher) instance.matcher;
            // Duplicates are found by exact string equality, so two different strings that accept
            // the same paths are both allowed, and the earlier one shadows the later in
            // findMatching.
            if (!REGISTERED_PATTERNS.add(regexMatcher.getRegex())) {
                throw new IllegalStateException("RegEx already exists: " + regexMatcher.getRegex());
            }
        } else {
            throw new IllegalStateException(instance.matcher.getClass().getName()
                    + " is not the sort of matcher you should send to addPreferenceMetadata()");
        }
    }

    @Override
    public String toString() {
        // Leaves out the merger, so two instances that differ only in their filter print alike.
        return "PreferenceMetadata [mMatcher=" + matcher + ", mCategory=" + category + ", mApplicationContext="
                + applicationContext + "]";
    }

    /**
     * Called only from the static block, for view item paths, and pairs them with
     * MelvaVoTemplateConstants.GLOBAL_CATEGORY.
     */
    private static PreferenceMetadata forGlobalCategory(final String iPattern) {
        return createWithFilter(iPattern, MelvaVoTemplateConstants.GLOBAL_CATEGORY, null);
    }

    /**
     * Registers the pattern under PreferenceKeys.generalCategory with no merger; most constants
     * below are built this way.
     */
    public static PreferenceMetadata forPattern(final String iPattern) {
        return createWithFilter(iPattern, PreferenceKeys.generalCategory, null);
    }

    static PreferenceMetadata forPatternWithFilter(final String iPattern, final MelvaVo.PreferenceMerger filter) {
        return createWithFilter(iPattern, PreferenceKeys.generalCategory, filter);
    }

    /**
     * Registers the pattern under PreferenceKeys.layoutCategory with no merger.
     */
    static PreferenceMetadata forModalityPattern(final String iPattern) {
        return createWithFilter(iPattern, PreferenceKeys.layoutCategory, null);
    }

    static PreferenceMetadata forModalityPatternWithFilter(final String iPattern, final MelvaVo.PreferenceMerger filter) {
        return createWithFilter(iPattern, PreferenceKeys.layoutCategory, filter);
    }

    /**
     * Registers under PreferenceKeys.localCategory, the category LOCAL_DEFAULT also reports, but
     * paths matched here resolve without the fallback warning.
     */
    public static PreferenceMetadata forCategoryPattern(final String iPattern) {
        return createWithFilter(iPattern, PreferenceKeys.localCategory, null);
    }

    /**
     * Common tail of every pattern factory: wraps the string in a RegexMatcher and registers it
     * with the shared PreferenceKeys.applicationContext, so a repeated pattern fails at this call.
     */
    static PreferenceMetadata createWithFilter(final String iPattern,
            final Category category, final MelvaVo.PreferenceMerger filter) {
        return new PreferenceMetadata(new RegexMatcher(iPattern), category, PreferenceKeys.applicationContext, filter);
    }

    /**
     * Never returns null: it yields the first registered match, otherwise LOCAL_DEFAULT, logging a
     * warning on every miss, so a frequently read unmatched path logs each time it is read.
     */
    public static PreferenceMetadata forPreference(final String prefName) {
        final PreferenceMetadata prefMetadata = findMatching(prefName);
        if (prefMetadata != null) {
            return prefMetadata;
        }

        Log.warning("Preference <" + prefName + "> does not match any PreferenceMetadata. "
            + "Defaulting to Local MelvaVo PreferenceMetadata.");
        return LOCAL_DEFAULT;
    }

    /**
     * Linear scan whose cost grows with each registered pattern; unlike forPreference it returns
     * null on no match. A path accepted by both LAYOUT_PROTOCOL_ORDER and LAYOUT_PROTOCOLS returns
     * LAYOUT_PROTOCOL_ORDER, the one registered first.
     */
    static PreferenceMetadata findMatching(final String prefName) {
        final Iterator it = REGISTRY.iterator();
        while (it.hasNext()) {
            final PreferenceMetadata instance = (PreferenceMetadata) it.next();
            if (instance.matches(prefName)) {
                return instance;
            }
        }
        return null;
    }

    /**
     * For an unmatched name this yields PreferenceKeys.localCategory from LOCAL_DEFAULT and logs a
     * warning.
     */
    public static Category categoryFor(final String prefName) {
        return forPreference(prefName).getCategory();
    }

    /**
     * For an unmatched name this yields PreferenceKeys.applicationContext, the same value every
     * factory except createWithContext uses.
     */
    public static ApplicationContext contextFor(final String prefName) {
        return forPreference(prefName).getApplicationContext();
    }

    /**
     * The only factory that takes a caller-supplied context. It joins modality and name with a
     * slash only when neither supplies one: ("CT", "Zoom") gives "CT/Zoom", and ("CT/", "Zoom") or
     * ("CT", "/Zoom") also give "CT/Zoom", but ("CT/", "/Zoom") gives "CT//Zoom" because nothing
     * is stripped. The joined string is used as a regex unescaped and is registered, so joining
     * the same string twice throws IllegalStateException; a null modality or name throws
     * NullPointerException.
     */
    public static PreferenceMetadata createWithContext(final String modality, final String name, 
            final Category category, final ApplicationContext context) {

        final String regex;
        if (modality.endsWith("/") || name.startsWith("/")) {
            regex = modality + name;
        } else {
            regex = modality + "/" + name;
        }
        return new PreferenceMetadata(new RegexMatcher(regex), category, context, null);
    }

    /**
     * Declared before the self-registering constants, but its NeverMatchingMatcher keeps it out of
     * the registry, so it is reached only as the fallback in forPreference.
     */
    public static final PreferenceMetadata LOCAL_DEFAULT = new LocalPreferenceMetadata();
    /**
     * Each constant below registers its pattern as a side effect of initialization, so it takes
     * part in lookup even if no code reads the field; the textual order of these constants is the
     * search order among overlapping patterns.
     */
    public static final PreferenceMetadata SATELLITE_WINDOW = forCategoryPattern("/Gui/Satellite Window.*");
    public static final PreferenceMetadata MAIN_WINDOW = forCategoryPattern("/Gui/Main Window.*");
    public static final PreferenceMetadata PROTOCOL_WINDOW = forCategoryPattern("/Gui/Protocol Window.*");
    public static final PreferenceMetadata NUMBER_OF_MONITORS = forCategoryPattern("/Gui/Number of Monitors");
    public static final PreferenceMetadata TOOLBAR_LOCATION = forPattern("/Gui/Toolbar Location");
    public static final PreferenceMetadata SHOW_TOOLBAR = forPattern("/Gui/Show Toolbar");
    public static final PreferenceMetadata SHOW_STATUSBAR = forPattern("/Gui/Show Stuatsbar");
    public static final PreferenceMetadata TOOLTIP_ENABLED = forPattern("/Gui/Tooltip Enabled");
    public static final PreferenceMetadata POPUP_MENU_MODE = forPattern("/Gui/Popup Menu Mode");
    public static final PreferenceMetadata COLLAPSED = forPattern("/Gui/Collapsed");
    public static final PreferenceMetadata TARGET_VIEWPORT_WINDOW_ENABLED = forPattern("/Gui/Target Viewport Window Enabled");
    public static final PreferenceMetadata TARGET_VIEWPORT_WINDOW_DISPLAY_CONDITION = forPattern("/Gui/Target Viewport Window Display Condition");
    public static final PreferenceMetadata ERROR_MESSAGE_LIST_DIALOG_POPUP = forPattern("/Gui/Error Message List Dialog Popup");
    public static final PreferenceMetadata PROMPT_BEFORE_RETRIEVE_OFFLINE_IMAGES = forPattern("/Gui/Prompt Before Retrieve Offline Images");
    public static final PreferenceMetadata SHOW_RETRIEVING_OFFLINE_DIALOG_IN_FRONT = forPattern("/Gui/Show Retrieving Offline Data dialog in front of MelvaVo");
    public static final PreferenceMetadata RETRIEVING_OFFLINE_DATA_DIALOG_STATUS = forPattern("/Gui/Retrieving Offline Data Dialog status");
    public static final PreferenceMetadata HEADER_INFO = forCategoryPattern("/Gui/Header Info.*");
    public static final PreferenceMetadata SHOW_TABBED_MENU = forPattern("/Gui/Show Tabbed Menu");
    public static final PreferenceMetadata TABBED_MENU_TAB = forPattern("/Gui/Tabbed Menu Tab");
    public static final PreferenceMetadata TABBED_MENU_SIZE0 = forCategoryPattern("/Gui/Tabbed Menu Size0");
    public static final PreferenceMetadata TABBED_MENU_SIZE1 = forCategoryPattern("/Gui/Tabbed Menu Size1");
    public static final PreferenceMetadata OVERLAY = forPattern("/Gui/Overlay.*");
    public static final PreferenceMetadata ADVANCED_LAYOUT_MANAGEMENT = forPattern("/Gui/Series/Advanced Layout Management");
    public static final PreferenceMetadata RADIAL_MENU_ENABLED = forPattern("/Gui/Tools/Radial Menu Enabled");
    public static final PreferenceMetadata THUMBNAIL_VIEW_SIZE_PIXELS = forCategoryPattern("/Gui/Thumbnail View Size Pixels");
    public static final PreferenceMetadata SHOW_THUMBNAIL_VIEW = forPattern("/Gui/Tools/Show Thumbnail View");
    public static final PreferenceMetadata THUMBNAILS_PROTOCOL_SPLITBAR_LOCATION = forCategoryPattern("/Gui/Thumbnails Protocol Splitbar Location");
    public static final PreferenceMetadata DUPLICATE_TOOLBAR = forModalityPattern("/Gui/Duplicate Toolbar");
    public static final PreferenceMetadata DUPLICATE_STATUSBAR = forModalityPattern("/Gui/Duplicate Statusbar");
    public static final PreferenceMetadata DUPLICATE_THUMBNAILS = forModalityPattern("/Gui/Duplicate Thumbnails");
    public static final PreferenceMetadata VERTICAL_NAVIGATOR_SPLITBAR_LOCATION = forModalityPattern("/Gui/Vertical Navigator Splitbar Location.*");
    public static final PreferenceMetadata LINK_VIEWPORTS_TO_THUMBNAILS = forPattern("/Gui/Link Viewports to Thumbnails");
    public static final PreferenceMetadata SHOW_PROTOCOL_PREVIEW_PANEL = forCategoryPattern("/Gui/Show Protocol Preview Panel");
    public static final PreferenceMetadata SHOW_THUMBNAIL_NAVIGATOR = forModalityPattern("/Gui/Show Thumbnail Navigator.*");
    public static final PreferenceMetadata SHOW_ALL_SERIES_IN_THUMBNAIL_NAVIGATOR = forPattern("/Gui/Show All Series in Thumbnail Navigator");
    public static final PreferenceMetadata SHOW_VERTICAL_THUMBNAIL_NAVIGATOR = forPattern("/Gui/Show Vertical Thumbnail Navigator");
    public static final PreferenceMetadata USE_ORDER_LINKING_FOR_IMAGE_NAVIGATION = forPattern("/Gui/Use Order Linking For Image Navigation");
    public static final PreferenceMetadata REPORT_VIEWER_TOOL = forCategoryPattern("/Gui/Tools/Report Viewer");
    public static final PreferenceMetadata LOAD_USER_TOOL = forCategoryPattern("/Gui/Tools/Load User");
    public static final PreferenceMetadata DEFAULT_MEASUREMENT_TOOL = forPattern("/Gui/Tools/Default Measurement Tool");
    public static final PreferenceMetadata LAST_MEASUREMENT_TOOL = forPattern("/Gui/Tools/Last Measurement Tool");
    public static final PreferenceMetadata FIRST_SPINE_LABEL = forPattern("/Gui/Tools/First Spine Label");
    public static final PreferenceMetadata SPINE_LABELING_SCHEME = forPattern("/Gui/Tools/Spine Labeling Scheme");
    public static final PreferenceMetadata SPINE_LABELING_POSITION_MODE = forPattern("/Gui/Tools/Spine Labeling Position Mode");
    public static final PreferenceMetadata AUTO_HIDE_SPINE_ANNOTATION_MARKERS = forPattern("/Gui/Tools/Auto-Hide Spine Annotation Markers");
    public static final PreferenceMetadata MEASUREMENT_TOOL_STICKINESS = forPattern("/Gui/Tools/Measurement Tool Stickiness");
    public static final PreferenceMetadata LAST_TOOL_USED = forPattern("/Gui/Tools/Last Tool Used");
    public static final PreferenceMetadata SHOW_IMAGE_SCROLLER = forPattern("/Gui/Tools/Show Image Scroller");
    public static final PreferenceMetadata CINE_MODE = forPattern("/Gui/Tools/Cine Mode");
    public static final PreferenceMetadata CINE_SPEED = forPattern("/Gui/Tools/Cine Speed");
    public static final PreferenceMetadata TOOLBAR_ICON_SIZE = forCategoryPattern("/Gui/Tools/Toolbar Icon Size");
    public static final PreferenceMetadata STACK_MODE = forPattern("/Gui/Tools/Stack Mode");
    public static final PreferenceMetadata VIEW_LINK_MODE = forPattern("/Gui/Tools/View Link Mode");
    public static final PreferenceMetadata REFERENCE_LINE_WITH_BOUNDS = forPattern("/Gui/Tools/Reference Line With Bounds");
    public static final PreferenceMetadata MEASUREMENT_TOOL_LINE_THICKNESS = forPattern("/Gui/Tools/Measurement Tool Line Thickness");
    public static final PreferenceMetadata LINEAR_MEASUREMENT_TOOL_DYNAMIC_UNITS = forPattern("/Gui/Tools/Linear Measurement Tool Dynamic Units");
    public static final PreferenceMetadata LINEAR_MEASUREMENT_TOOL_TEMPORARY_LINES = forPattern("/Gui/Tools/Linear Measurement Tool Temporary Lines");
    public static final PreferenceMetadata MEASUREMENT_TOOL_SELECTED_POINT_COLOR = forPattern("/Gui/Tools/Measurement Tool Selected Point Color");
    public static final PreferenceMetadata MEASUREMENT_TOOL_SELECTED_COLOUR = forPattern("/Gui/Tools/Measurement Tool Selected Colour");
    public static final PreferenceMetadata MEASUREMENT_TOOL_UNSELECTED_COLOUR = forPattern("/Gui/Tools/Measurement Tool Unselected Colour");
    public static final PreferenceMetadata LINEAR_MEASUREMENT_TOOL_DASHED_LINE = forPattern("/Gui/Tools/Linear Measurement Tool Dashed Line");
    public static final PreferenceMetadata LAST_ANNOTATION_TOOL = forPattern("/Gui/Tools/Last Annotation Tool");
    public static final PreferenceMetadata MEASUREMENT_TOOL_UNITS = forPattern("/Gui/Tools/Measurement Tool Units");
    public static final PreferenceMetadata MAG_GLASS_RELATIVE_SIZE = forPattern("/Gui/Tools/Mag Glass Relative Size");
    public static final PreferenceMetadata VIEWPORT_AFFINITY_ENABLED = forPattern("/Gui/Tools/Viewport Affinity Enabled");
    public static final PreferenceMetadata VIEWPORT_LOCKING_ENABLED = forPattern("/Gui/Tools/Viewport Locking Enabled");
    public static final PreferenceMetadata LAST_ACCOUNT_STATUS_CHECKS = forPattern("/LastAccountStatusChecks/.*");
    public static final PreferenceMetadata TASK_MANAGER_FRAME = forCategoryPattern("/Gui/TaskManagerFrame/.*");
    public static final PreferenceMetadata LAST_DICOM_PRINTER = forCategoryPattern("/DicomPrint/Last Dicom Printer");
    public static final PreferenceMetadata LAST_PRINT_PROTOCOL = forCategoryPattern("/DicomPrint/Last Print Protocol");
    public static final PreferenceMetadata DICOM_PRINT_WINDOW = forCategoryPattern("/DicomPrint/Window.*");
    public static final PreferenceMetadata PRINT = forCategoryPattern("/Print/.*");
    public static final PreferenceMetadata MAX_IMAGE_UPDATE_DISTANCE = forCategoryPattern("/Imaging/Max Image Update Distance");

    /**
     * Export and data sections are split between local-category and general-category patterns, so
     * a path's category depends on which of these constants claims it.
     */
    public static final PreferenceMetadata JPEG_EXPORT = forCategoryPattern("/JpegExport/.*");
    public static final PreferenceMetadata IMAGE_EXPORT_DISPLAY = forPattern("/ImageExport/Display/.*");
    public static final PreferenceMetadata IMAGE_EXPORT_PRINT = forPattern("/ImageExport/Print/.*");
    public static final PreferenceMetadata MOVIE_EXPORT = forPattern("/MovieExport/.*");
    public static final PreferenceMetadata KEY_IMAGES = forCategoryPattern("/KeyImages/.*");
    public static final PreferenceMetadata SEARCH_CRITERIA = forCategoryPattern("/SearchCriteria/.*");
    public static final PreferenceMetadata STRUCTURED_REPORTS = forCategoryPattern("/StructuredReports/.*");

    /**
     * Must stay above LAYOUT_PROTOCOLS and MODALITY. A Layout Protocol Order path also fits both
     * of those broader patterns, and only the first registered match carries the
     * LayoutProtocolOrderMerger.
     */
    public static final PreferenceMetadata LAYOUT_PROTOCOL_ORDER = forModalityPatternWithFilter("/Modality/.*/Layout Protocols/Layout Protocol Order$",
            new LayoutProtocolOrderMerger());

    public static final PreferenceMetadata LAYOUT_PROTOCOLS = forModalityPattern("/Modality/.*/Layout Protocols.*");

    /**
     * Layout category like the protocol patterns around it, so sequence protocol paths resolve
     * with PreferenceKeys.layoutCategory.
     */
    public static final PreferenceMetadata SEQUENCE_PROTOCOLS = forModalityPattern("/Sequence Protocols/.*");

    /**
     * These modality-specific patterns come before MODALITY, so a path such as
     * "/Modality/CT/Default Protocol" takes the local or layout category set here rather than the
     * general category that "/Modality/.*" would give.
     */
    public static final PreferenceMetadata DEFAULT_PROTOCOL = forCategoryPattern("/Modality/?.*/Default Protocol");
    public static final PreferenceMetadata SERIES_VIEW = forModalityPattern("/Modality/?.*/Series View.*");
    public static final PreferenceMetadata IMAGE_VIEW = forModalityPattern("/Modality/?.*/Image View.*");
    public static final PreferenceMetadata COMPACT_IMAGE_VIEW_LAYOUT = forModalityPattern("/Modality/?.*/Compact Image View Layout");
    /**
     * Catch-all for the remaining /Modality/ paths; it is reached only when no earlier pattern
     * accepts the name.
     */
    public static final PreferenceMetadata MODALITY = forPattern("/Modality/.*");
    public static final PreferenceMetadata VIEW3D = forPattern("/View3D/.*");
    /**
     * This specific path precedes the two broader Launch3rdParty patterns below, so it keeps the
     * local category while its sibling keys resolve as general.
     */
    public static final PreferenceMetadata PROMEDICUS_APPLICATION_PATH = forCategoryPattern("/Launch3rdParty/Promedicus/ApplicationPath");
    public static final PreferenceMetadata PROMEDICUS = forPattern("/Launch3rdParty/Promedicus/.*");
    public static final PreferenceMetadata CERNER_VDI = forPattern("/Launch3rdParty/CernerVDI/.*");
    /**
     * Claims the Launch3rdParty paths that the narrower patterns above did not, under the local
     * category.
     */
    public static final PreferenceMetadata LAUNCH_3RD_PARTY = forCategoryPattern("/Launch3rdParty/.*");
    public static final PreferenceMetadata TEACHING_FILE_WINDOW = forCategoryPattern("/TeachingFile/Window.*");
    public static final PreferenceMetadata TEACHING_FILE_VIEWER_WINDOW = forCategoryPattern("/TeachingFile/Viewer/Window.*");
    public static final PreferenceMetadata TEACHING_FILE_CASE_SEARCH = forPattern("/TeachingFile/CaseSearch/.*");
    public static final PreferenceMetadata TEACHING_FILE_COLLECTION_SEARCH = forPattern("/TeachingFile/CollectionSearch/.*");

    public static final PreferenceMetadata PATIENT_SEARCH_WINDOW_X = forCategoryPattern("/Patient Search Tool/Gui/Main Window X");
    public static final PreferenceMetadata PATIENT_SEARCH_WINDOW_Y = forCategoryPattern("/Patient Search Tool/Gui/Main Window Y");
    public static final PreferenceMetadata PATIENT_SEARCH_WINDOW_HEIGHT = forCategoryPattern("/Patient Search Tool/Gui/Main Window Height");
    public static final PreferenceMetadata PATIENT_SEARCH_WINDOW_WIDTH = forCategoryPattern("/Patient Search Tool/Gui/Main Window Width");
    public static final PreferenceMetadata PATIENT_SEARCH_WINDOW_MAXIMIZED = forCategoryPattern("/Patient Search Tool/Gui/Main Window Maximized");
    public static final PreferenceMetadata PATIENT_SEARCH_DIVIDER_LOCATION = forCategoryPattern("/Patient Search Tool/Gui/Divider Location");
    public static final PreferenceMetadata PATIENT_SEARCH_MODE = forPattern("/Patient Search Tool/Gui/Search Mode");
    public static final PreferenceMetadata PATIENT_SEARCH_VERSION = forPattern("/Patient Search Tool/Version");

    public static final PreferenceMetadata REPORT_VIEWER_WINDOW_X = forCategoryPattern("/Report Viewer/Gui/Main Window X");
    public static final PreferenceMetadata REPORT_VIEWER_WINDOW_Y = forCategoryPattern("/Report Viewer/Gui/Main Window Y");
    public static final PreferenceMetadata REPORT_VIEWER_WINDOW_HEIGHT = forCategoryPattern("/Report Viewer/Gui/Main Window Height");
    public static final PreferenceMetadata REPORT_VIEWER_WINDOW_WIDTH = forCategoryPattern("/Report Viewer/Gui/Main Window Width");
    public static final PreferenceMetadata REPORT_VIEWER_ALWAYS_ON_TOP = forPattern("/Report Viewer/Gui/Always On Top");
    public static final PreferenceMetadata REPORT_VIEWER_SPLIT_VIEW = forPattern("/Report Viewer/Gui/Split View");
    public static final PreferenceMetadata REPORT_VIEWER_DIVIDER_LOCATION = forCategoryPattern("/Report Viewer/Gui/Divider Location");
    public static final PreferenceMetadata REPORT_VIEWER_DIVIDER1_LOCATION = forCategoryPattern("/Report Viewer/Gui/Divider1 Location");
    public static final PreferenceMetadata REPORT_VIEWER_DIVIDER2_LOCATION = forCategoryPattern("/Report Viewer/Gui/Divider2 Location");
    public static final PreferenceMetadata REPORT_VIEWER_ORDERS_TABLE = forCategoryPattern("/Report Viewer/Gui/OrdersTable/.*");
    public static final PreferenceMetadata REPORT_VIEWER_VERSION = forPattern("/Report Viewer/Version");
    public static final PreferenceMetadata PROFILES = forCategoryPattern("/Profiles/.*");
    public static final PreferenceMetadata CATEGORIES_BEING_REPLACED = forCategoryPattern("/Categories being replaced/.*");
    public static final PreferenceMetadata LOOK_AND_FEEL = forPattern("/LookAndFeel/.*");
    public static final PreferenceMetadata INSTANT_MESSAGING = forPattern("/InstantMessaging/.*");
    public static final PreferenceMetadata INSTANT_MESSAGING_TABLE = forPattern("/InstantMessaging/Table/.*");
    public static final PreferenceMetadata CUSTOM_SHORTCUT_KEYS = forPattern("/CustomShortcutKeys/.*");
    public static final PreferenceMetadata RADIAL_MENU = forPattern("/RadialMenu/.*");

    public static final PreferenceMetadata MPR_MODE_LAYOUT = forPattern("/AdvancedVisualization/Mpr Mode Layout");
    public static final PreferenceMetadata MAXIMUM_SLICE_THICKNESS_FOR_REFORMAT = forPattern("/AdvancedVisualization/Maximum Slice Thickness for Reformat");
    public static final PreferenceMetadata PRESENTATION_STATES = forPattern("/PresentationStates/.*");
    public static final PreferenceMetadata QUARTER_MAGNIFICATION_TOOL_ON_SELECTED_SERIES = forPattern("/LayoutSequence/Quarter Magnification Tool On Selected Series");
    public static final PreferenceMetadata NAVIGATE_THROUGH_SEQUENCE_PROTOCOL = forPattern("/LayoutSequence/Navigate Through Sequence Protocol");
    public static final PreferenceMetadata DEFAULT_DATASET_NAVIGATION_TYPE = forPattern("/Gui/Tools/Default Dataset Navigation Type");
    
    /**
     * Private, but constructing it still registers the pattern, so matching paths resolve to the
     * general category.
     */
    private static final PreferenceMetadata SYNCHRONIZED_TOOLS = forPattern("/SynchronizedTools/.*");

    public static final PreferenceMetadata MAMMOGRAPHY_ANATOMICAL_ORIENTATION = forPattern("/Mammography/Anatomical Orientation");
    public static final PreferenceMetadata MAMMOGRAPHY_PROTOCOLS = forModalityPattern("/Mammography/Persistence/Protocols/.*");
    public static final PreferenceMetadata MAMMOGRAPHY_ACTIVE_LIST = forModalityPattern("/Mammography/Persistence/Active List/.*");
    public static final PreferenceMetadata SMART_TOOLTIPS = forPattern("/Smart Tooltips/.*");
    public static final PreferenceMetadata KEYBOARD_SERIES_MONITOR_LAYOUT_POLICY = forPattern("/Keyboard/Series Monitor Layout Policy");

    // Pattern to match representations of the last template version that was merged into preferences.
    public static final PreferenceMetadata LAST_TEMPLATE_MERGED_VERSION = forCategoryPattern("/Last version of Template Merged/.*");

    // key for a version hash of the registered PreferenceMetadata instances
    public static final PreferenceMetadata PREFERENCES_METADATA_HASH = forCategoryPattern("/Preferences Metadata Hash");
    public static final PreferenceMetadata SEARCH_PANE_MASTER = forPattern("/Gui/Search Pane Master/.*");
    public static final PreferenceMetadata SEARCH_PANE_DETAIL = forPattern("/Gui/Search Pane Detail/.*");

    static {
        // Set up preference metadata for all distinct data repository
        // regular expression patterns
        for (final LogicalModality modality : (Set<LogicalModality>) ProtocolRepositoryManager.SUPPORTED_MODALITIES) {
            // For each supported modality, five paths from the repository factory are registered
            // after every constant above, so they are consulted only when no constant's pattern
            // accepts a name; appending "/.*" extends each pattern to the paths under that prefix.
            // Because every pattern must be distinct, two modalities yielding the same path, or a
            // path equal to a constant's regex, aborts class initialization with
            // IllegalStateException.
            final String protocolPath = ProtocolRepositoryFactory.getItemsPath(modality, "/Persistence/Protocols");
            forModalityPattern(protocolPath + "/.*");
            final String activeListPath = ProtocolRepositoryFactory.getActiveListPath(modality, "/Persistence/Protocols");
            forModalityPattern(activeListPath + "/.*");
            final String stepPath = ProtocolRepositoryFactory.getItemsPath(modality, "/Persistence/Steps");
            forModalityPattern(stepPath + "/.*");
            final String viewPath = ProtocolRepositoryFactory.getItemsPath(modality, "/Persistence/Views");
            // View paths use the global category, unlike the protocol, active-list and step paths
            // above, which use the layout category.
            forGlobalCategory(viewPath + "/.*");
            final String guiPath = ProtocolRepositoryFactory.getGuiPath(modality);
            // GUI paths register under the general category.
            forPattern(guiPath + "/.*");
        }

    }
}
