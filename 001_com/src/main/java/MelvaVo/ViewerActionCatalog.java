/*
 * Builds the viewer's catalog of user actions when the class is first initialized. Each command
 * gets an ActionDescriptor holding its command name, label, icon, tooltip and an optional
 * ShortcutKeysSequence, and an ActionHandlerProvider keyed by that same name. Static fields are
 * set top to bottom: localized strings and the shared icon first, then the descriptors that read
 * them, then the providers. The static block at the end, which runs last, fills both lookup tables
 * from those finished fields. registerActions passes the category-grouped descriptors to an
 * ActionRegistry, and getActionHandler turns a command name plus a frame into a handler through
 * the matching provider.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.CViewer;
import Viewer.Handler.StackActionHandler;
import Viewer.Session.ViewLinkMode;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Maps;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Every member is static, so the first call to either method runs all the field initializers and
 * then the static block. That includes one IconLoader.loadIcon call per icon argument and one
 * localized lookup per key below. If any of these initializers throws, the class fails to
 * initialize: the first use gets ExceptionInInitializerError, and later uses get
 * NoClassDefFoundError.
 */
public class ViewerActionCatalog {
   /**
    * This icon is loaded once and shared by the thirteen window-level reset, cycle and preset
    * descriptors. The WINDOW-LEVEL tool descriptor loads the same file name through its own
    * loadIcon call instead of reading this field. Java rejects a simple-name read of a static
    * field from an initializer placed above its declaration, so this field must stay above the
    * descriptors that use it.
    */
   private static final ImageIcon windowLevelIcon = IconLoader.loadIcon("windowlevel.png");
   /**
    * Each localized string is looked up once, at class initialization, and kept in a static final
    * field. A later change of locale or resource bundle therefore never reaches these tooltips or
    * the descriptors built from them.
    */
   private static final String invertColorsTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.InvertColors.Tooltip");
   private static final String revertSettingsTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.RevertSettings.Tooltip");
   private static final String increaseQualityToLosslessTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.IncreaseQualityToLossless.Tooltip");
   private static final String dragAndSwapTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.DragAndSwap.Tooltip");
   private static final String zoomInOutTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.ZoomInOut.Tooltip");
   private static final String zoomInTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.ZoomIn.Tooltip");
   private static final String zoomOutTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.ZoomOut.Tooltip");
   private static final String panTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.Pan.Tooltip");
   private static final String windowLevelTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.WindowLevel.Tooltip");
   private static final String stackTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.Stack.Tooltip");
   /**
    * The lookup uses the exact key text as written here, so this key has to match the resource
    * entry character for character.
    */
   private static final String toggleTextOverlayTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.ToogleTextOverlay.Tooltip");
   private static final String imageLayoutTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.ImageLayout.Tooltip");
   private static final String seriesLayoutTooltip = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.SeriesLayout.Tooltip");
   /**
    * This is a plain literal rather than a localized lookup, so it reads the same in every locale.
    * The PER-MONITOR-SERIES-LAYOUT descriptor repeats the same text as its own literal, so editing
    * one of the two does not change the other.
    */
   private static final String perMonitorLayoutTooltip = "Select how to lay out series on the selected monitor";
   private static final String resetMenuLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.Reset.MenuItem.Label");
   /**
    * A literal, not localized. It serves as both the label and the tooltip of CYCLE-LINK-MODE.
    */
   private static final String cycleLinkedStackingLabel = "Switch Linked Stacking Mode";
   /**
    * Serves as both the label and the tooltip of COMPRESSION-RATIO-LEVEL.
    */
   private static final String increaseSeriesQualityLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.IncreaseSeriesQuality.MenuItem.Label");
   /**
    * Only the menu label of ROTATE-RIGHT-90 comes from this field. Its tooltip is read from a
    * separate RotateFlipMenu key inside the descriptor initializer.
    */
   private static final String rotateRightLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.RotateRight.MenuItem.Label");
   private static final String rotateLeftLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.RotateLeft.MenuItem.Label");
   private static final String flipVerticallyLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.FlipVertically.MenuItem.Label");
   private static final String flipHorizontallyLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.FlipHorizontally.MenuItem.Label");
   private static final String invertLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.Invert.MenuItem.Label");
   private static final String dragAndSwapLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.DragAndSwap.MenuItem.Label");
   private static final String panLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.Pan.MenuItem.Label");
   private static final String zoomLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.Zoom.MenuItem.Label");
   private static final String zoomInLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.ZoomIn.MenuItem.Label");
   private static final String zoomOutLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.ZoomOut.MenuItem.Label");
   private static final String windowLevelLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.WindowLevel.MenuItem.Label");
   private static final String stackLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.Stack.MenuItem.Label");
   private static final String textOverlayLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.TextOverlay.MenuItem.Label");
   private static final String imageScrollerLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.ImageScroller.MenuItem.Label");
   private static final String displayShutterLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.DisplayShutter.MenuItem.Label");
   private static final String scaleRulersLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.ScaleRulers.MenuItem.Label");
   private static final String rightToolbarLocationLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.RightToolbarLocation.MenuItem.Label");
   private static final String leftToolbarLocationLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.LeftToolbarLocation.MenuItem.Label");
   private static final String bottomToolbarLocationLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.BottomToolbarLocation.MenuItem.Label");
   private static final String topToolbarLocationLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.TopToolbarLocation.MenuItem.Label");
   private static final String newWindowLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.NewWindow.MenuItem.Label");
   private static final String exitLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.Exit.MenuItem.Label");
   private static final String closeWindowLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.CloseWindow.MenuItem.Label");
   private static final String openFileLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.OpenFile.MenuItem.Label");
   private static final String closeAllLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.CloseAllStudiesAndSeries.MenuItem.Label");
   /**
    * A literal, not localized. It is both the label and the tooltip of CLOSE-TEACHING-CASE.
    */
   private static final String closeTeachingCaseLabel = "Close Teaching Case";
   private static final String duplicateStatusBarLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.DuplicateStatusBar.MenuItem.Label");
   private static final String statusBarLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.StatusBar.MenuItem.Label");
   private static final String duplicateToolbarLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.DuplicateToolbar.MenuItem.Label");
   private static final String toolbarLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.Toolbar.MenuItem.Label");
   private static final String sortByImageTimeLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.SortByImageTime.MenuItem.Label");
   private static final String sortByTemporalPositionLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.SortByTemporalPosition.MenuItem.Label");
   private static final String sortByImagePositionLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.SortByImagePosition.MenuItem.Label");
   private static final String sortByImageNumberLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.SortByImageNumber.MenuItem.Label");
   private static final String reverseSortLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.ReverseSort.MenuItem.Label");
   /**
    * This key sits under the MenuBar prefix, while the entries below use ViewingMenuBar or
    * ViewerActionDescriptors. Each lookup still goes by its exact full key.
    */
   private static final String headerInfoLabel = ViewerLocalization.getLocalizedString("MenuBar.HeaderInfo.MenuItem.Label");
   private static final String userPreferencesLabel = ViewerLocalization.getLocalizedString("ViewingMenuBar.UserPreferences.MenuItem.Label");
   private static final String manageProfilesLabel = ViewerLocalization.getLocalizedString("ViewingMenuBar.ManageProfiles.MenuItem.Label");
   private static final String errorMessageListLabel = ViewerLocalization.getLocalizedString("ViewingMenuBar.ErrorMessageList.MenuItem.Label");
   private static final String queueManagerLabel = ViewerLocalization.getLocalizedString("ViewingMenuBar.QueueManager.MenuItem.Label");
   private static final String printCurrentWindowLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.PrintCurrentWindow.MenuItem.Label");
   private static final String printSelectedImageLabel = ViewerLocalization.getLocalizedString("ViewerActionDescriptors.PrintSelectedImage.MenuItem.Label");
   private static final String licensingAssistantLabel = ViewerLocalization.getLocalizedString("ViewingMenuBar.LicensingAssistant.MenuItem.Label");
   private static final String serviceContactLabel = ViewerLocalization.getLocalizedString("ViewingMenuBar.ServiceAndSupportContactInformation.MenuItem.Label");
   private static final String releaseNotesLabel = ViewerLocalization.getLocalizedString("ViewingMenuBar.ReleaseNotes.MenuItem.Label");
   /**
    * This text is never shown as it stands. The ABOUT descriptor uses it as a MessageFormat
    * pattern and fills it with the viewer version.
    */
   private static final String aboutLabel = ViewerLocalization.getLocalizedString("ViewingMenuBar.About.MenuItem.Label");
   private static final String quickReferenceLabel = ViewerLocalization.getLocalizedString("ViewingMenuBar.QuickReference.MenuItem.Label");
   private static final String userGuideLabel = ViewerLocalization.getLocalizedString("ViewingMenuBar.UserGuide.MenuItem.Label");
   /**
    * Maps a category to a list of descriptors. ArrayListMultimap keeps each category's descriptors
    * in the order of the put calls in the static block and allows the same descriptor twice. The
    * categories themselves are hash keys, so this class gives them no order. The type is raw, so
    * nothing here checks key or value types at compile time.
    */
   private static final ListMultimap descriptorsByCategory = ArrayListMultimap.create();
   /**
    * Maps a command name to its provider, matched exactly and case-sensitively as a HashMap key. A
    * second put with the same key silently replaces the earlier provider. It is raw-typed, which
    * is why getActionHandler has to cast.
    */
   private static final Map handlersByCommand = Maps.newHashMap();
   /**
    * The constructor arguments are, in order: command name, label, icon, tooltip, an int, a
    * boolean and an optional ShortcutKeysSequence. The command name string must equal the key put
    * into handlersByCommand for this action, or getActionHandler cannot find a provider for it.
    */
   private static final ActionDescriptor stackDescriptor = new ActionDescriptor("STACK", stackLabel, IconLoader.loadIcon("stack.png"), stackTooltip, 0, false, ShortcutKeysSequence.create(Integer.valueOf(83)));
   /**
    * The WINDOW-LEVEL tool calls loadIcon itself instead of reusing windowLevelIcon, which holds
    * the same file name.
    */
   private static final ActionDescriptor windowLevelDescriptor = new ActionDescriptor("WINDOW-LEVEL", windowLevelLabel, IconLoader.loadIcon("windowlevel.png"), windowLevelTooltip, 0, false, ShortcutKeysSequence.create(Integer.valueOf(87)));
   private static final ActionDescriptor zoomDescriptor = new ActionDescriptor("ZOOM", zoomLabel, IconLoader.loadIcon("zoom.png"), zoomInOutTooltip, 0, false, ShortcutKeysSequence.create(Integer.valueOf(90)));
   /**
    * The sequence starts from an empty create() and gets two add calls with one key code each.
    * ZOOM-100 below passes two codes to create in a single call instead. What each shape means is
    * decided inside ShortcutKeysSequence.
    */
   private static final ActionDescriptor zoomInDescriptor = new ActionDescriptor("ZOOM-IN", zoomInLabel, IconLoader.loadIcon("zoom_in_24x24.png"), zoomInTooltip, 0, false, ShortcutKeysSequence.create().add(61).add(107));
   private static final ActionDescriptor zoomOutDescriptor = new ActionDescriptor("ZOOM-OUT", zoomOutLabel, IconLoader.loadIcon("zoom_out_24x24.png"), zoomOutTooltip, 0, false, ShortcutKeysSequence.create().add(45).add(109));
   /**
    * The label and tooltip are literals, not localized lookups, unlike the other zoom descriptors.
    */
   private static final ActionDescriptor zoom100Descriptor = new ActionDescriptor("ZOOM-100", "100%", IconLoader.loadIcon("zoom-1.png"), "Zoom 100%", 0, false, ShortcutKeysSequence.create(17, 48));
   private static final ActionDescriptor panDescriptor = new ActionDescriptor("PAN", panLabel, IconLoader.loadIcon("pan.png"), panTooltip, 0, false, ShortcutKeysSequence.create(Integer.valueOf(80)));
   private static final ActionDescriptor dragAndSwapDescriptor = new ActionDescriptor("DRAG-AND-SWAP", dragAndSwapLabel, IconLoader.loadIcon("drag-and-swap.png"), dragAndSwapTooltip, 0, false, ShortcutKeysSequence.create(Integer.valueOf(68)));
   private static final ActionDescriptor invertDescriptor = new ActionDescriptor("INVERT", invertLabel, IconLoader.loadIcon("invert.png"), invertColorsTooltip, 0, false, ShortcutKeysSequence.create(Integer.valueOf(73)));
   /**
    * The label doubles as the tooltip. Both flip descriptors are served by the same flipHandler.
    */
   private static final ActionDescriptor flipHorizontalDescriptor = new ActionDescriptor("FLIP-HORIZONTAL", flipHorizontallyLabel, IconLoader.loadIcon("flip-horizontally.png"), flipHorizontallyLabel, 0, false, ShortcutKeysSequence.create(17, 72));
   private static final ActionDescriptor flipVerticalDescriptor = new ActionDescriptor("FLIP-VERTICAL", flipVerticallyLabel, IconLoader.loadIcon("flip-vertically.png"), flipVerticallyLabel, 0, false, ShortcutKeysSequence.create(17, 86));
   /**
    * The tooltip comes from a RotateFlipMenu key, read here at initialization, while the label
    * comes from rotateLeftLabel.
    */
   private static final ActionDescriptor rotateLeftDescriptor = new ActionDescriptor("ROTATE-LEFT-90", rotateLeftLabel, IconLoader.loadIcon("rotate-left-90.png"), ViewerLocalization.getLocalizedString("RotateFlipMenu.RotateLeft.MenuItem.Label"), 0, false, ShortcutKeysSequence.create(Integer.valueOf(44)));
   private static final ActionDescriptor rotateRightDescriptor = new ActionDescriptor("ROTATE-RIGHT-90", rotateRightLabel, IconLoader.loadIcon("rotate-right-90.png"), ViewerLocalization.getLocalizedString("RotateFlipMenu.RotateRight.MenuItem.Label"), 0, false, ShortcutKeysSequence.create(Integer.valueOf(46)));
   /**
    * Shares compressionRatioHandler with the two lossless commands that follow.
    */
   private static final ActionDescriptor compressionRatioLevelDescriptor = new ActionDescriptor("COMPRESSION-RATIO-LEVEL", increaseSeriesQualityLabel, IconLoader.loadIcon("compression-level.png"), increaseSeriesQualityLabel, 0, false, ShortcutKeysSequence.create(Integer.valueOf(192)));
   private static final ActionDescriptor compressionLosslessSeriesDescriptor = new ActionDescriptor("COMPRESSION-RATIO-LOSSLESS-SERIES", ViewerLocalization.getLocalizedString("CompressionLevelMenu.SeriesToLossless.MenuItem.Label"), IconLoader.loadIcon("compression-onetoone.png"), increaseQualityToLosslessTooltip, 0, false, ShortcutKeysSequence.create(17, 192));
   /**
    * Has a null icon and no shortcut argument. The label and tooltip come from the same key,
    * looked up twice.
    */
   private static final ActionDescriptor compressionLosslessDescriptor = new ActionDescriptor("COMPRESSION-RATIO-LOSSLESS", ViewerLocalization.getLocalizedString("CompressionLevelMenu.SelectedImageToLossless.MenuItem.Label"), null, ViewerLocalization.getLocalizedString("CompressionLevelMenu.SelectedImageToLossless.MenuItem.Label"), 0, false);
   /**
    * Shares its localized label with no other descriptor. The tooltip is the separate
    * revertSettingsTooltip.
    */
   private static final ActionDescriptor resetImageDescriptor = new ActionDescriptor("RESET-IMAGE", resetMenuLabel, IconLoader.loadIcon("reset-image.png"), revertSettingsTooltip, 0, false, ShortcutKeysSequence.create(17, 8));
   /**
    * Has a null icon. The literal cycleLinkedStackingLabel fills both the label and the tooltip.
    */
   private static final ActionDescriptor cycleLinkModeDescriptor = new ActionDescriptor("CYCLE-LINK-MODE", cycleLinkedStackingLabel, null, cycleLinkedStackingLabel, 0, false, ShortcutKeysSequence.create(Integer.valueOf(76)));
   /**
    * The command, label and tooltip are all read from the ViewLinkMode constant. The static block
    * keys linkModeHandler on the same getActionCommand() result, so descriptor and handler stay
    * matched as long as both sides call that method.
    */
   private static final ActionDescriptor autoLinkedStackingDescriptor = new ActionDescriptor(ViewLinkMode.AUTO_LINKED_STACKING.getActionCommand(), ViewLinkMode.AUTO_LINKED_STACKING.getLabel(), IconLoader.loadIcon("auto-linked-stacking.png"), ViewLinkMode.AUTO_LINKED_STACKING.getShortDescription(), 0, false);
   private static final ActionDescriptor manualLinkedStackingDescriptor = new ActionDescriptor(ViewLinkMode.MANUAL_LINKED_STACKING.getActionCommand(), ViewLinkMode.MANUAL_LINKED_STACKING.getLabel(), IconLoader.loadIcon("linked-stacking.png"), ViewLinkMode.MANUAL_LINKED_STACKING.getShortDescription(), 0, false);
   private static final ActionDescriptor textOverlayDescriptor = new ActionDescriptor("TEXT-OVERLAY", textOverlayLabel, IconLoader.loadIcon("text-overlay.png"), toggleTextOverlayTooltip, 0, false, ShortcutKeysSequence.create(Integer.valueOf(79)));
   /**
    * The boolean argument is true here and in seven other descriptors: SHUTTER,
    * SCALE-RULER-TOGGLE, TOOLBAR-TOGGLE, TOOLBAR-DUPLICATION, STATUSBAR-TOGGLE,
    * STATUSBAR-DUPLICATION and STACK-REVERSE-SORT. It is false in every other descriptor.
    */
   private static final ActionDescriptor imageScrollerDescriptor = new ActionDescriptor("IMAGE-SCROLLER", imageScrollerLabel, IconLoader.loadIcon("image-scroller.png"), imageScrollerLabel, 0, true);
   private static final ActionDescriptor shutterDescriptor = new ActionDescriptor("SHUTTER", displayShutterLabel, IconLoader.loadIcon("shutter.png"), displayShutterLabel, 0, true, ShortcutKeysSequence.create(17, 82));
   private static final ActionDescriptor scaleRulerToggleDescriptor = new ActionDescriptor("SCALE-RULER-TOGGLE", scaleRulersLabel, IconLoader.loadIcon("scale-rulers.png"), scaleRulersLabel, 0, true);
   /**
    * The int argument is nonzero here. This is one of the descriptors that differs from the
    * default of 0.
    */
   private static final ActionDescriptor toolbarToggleDescriptor = new ActionDescriptor("TOOLBAR-TOGGLE", toolbarLabel, IconLoader.loadIcon("toolbar.png"), toolbarLabel, 84, true);
   /**
    * Has a null icon and no shortcut. It maps to the same toolbarHandler as TOOLBAR-TOGGLE and the
    * four location commands.
    */
   private static final ActionDescriptor toolbarDuplicationDescriptor = new ActionDescriptor("TOOLBAR-DUPLICATION", duplicateToolbarLabel, null, duplicateToolbarLabel, 0, true);
   private static final ActionDescriptor statusbarToggleDescriptor = new ActionDescriptor("STATUSBAR-TOGGLE", statusBarLabel, IconLoader.loadIcon("statusbar.png"), statusBarLabel, 83, true);
   private static final ActionDescriptor statusbarDuplicationDescriptor = new ActionDescriptor("STATUSBAR-DUPLICATION", duplicateStatusBarLabel, null, duplicateStatusBarLabel, 0, true);
   /**
    * The four location descriptors carry neither a shortcut nor a nonzero int. The static block
    * puts them into TOOLBAR_LOCATION in north, south, west, east order, which differs from this
    * declaration order.
    */
   private static final ActionDescriptor toolbarWestDescriptor = new ActionDescriptor("TOOLBAR-WEST", leftToolbarLocationLabel, IconLoader.loadIcon("left-16.png"), leftToolbarLocationLabel, 0, false);
   private static final ActionDescriptor toolbarEastDescriptor = new ActionDescriptor("TOOLBAR-EAST", rightToolbarLocationLabel, IconLoader.loadIcon("right-16.png"), rightToolbarLocationLabel, 0, false);
   private static final ActionDescriptor toolbarNorthDescriptor = new ActionDescriptor("TOOLBAR-NORTH", topToolbarLocationLabel, IconLoader.loadIcon("up-16.png"), topToolbarLocationLabel, 0, false);
   private static final ActionDescriptor toolbarSouthDescriptor = new ActionDescriptor("TOOLBAR-SOUTH", bottomToolbarLocationLabel, IconLoader.loadIcon("down-16.png"), bottomToolbarLocationLabel, 0, false);
   /**
    * The label and tooltip are the same literal. The command maps to toggleComponentHandler in the
    * static block.
    */
   private static final ActionDescriptor toggleComponentVisibilityDescriptor = new ActionDescriptor("TOGGLE-COMPONENT-VISIBILITY", "Toggle Fullscreen Images", null, "Toggle Fullscreen Images", 0, false, ShortcutKeysSequence.create(16, 122));
   private static final ActionDescriptor newWindowDescriptor = new ActionDescriptor("NEW-WINDOW", newWindowLabel, IconLoader.loadIcon("new-window.png"), newWindowLabel, 78, false, ShortcutKeysSequence.create(17, 78));
   private static final ActionDescriptor openFileDescriptor = new ActionDescriptor("OPEN-FILE", openFileLabel, IconLoader.loadIcon("open.png"), openFileLabel, 79, false, ShortcutKeysSequence.create(17, 79));
   private static final ActionDescriptor closeWindowDescriptor = new ActionDescriptor("CLOSE-WINDOW", closeWindowLabel, IconLoader.loadIcon("close-window.png"), closeWindowLabel, 87, false, ShortcutKeysSequence.create(17, 87));
   /**
    * Built from two add calls, each passing two key codes, so EXIT carries two entries of the
    * paired form.
    */
   private static final ActionDescriptor exitDescriptor = new ActionDescriptor("EXIT", exitLabel, IconLoader.loadIcon("exit-16.png"), exitLabel, 88, false, ShortcutKeysSequence.create().add(17, 81).add(17, 88));
   private static final ActionDescriptor closeAllDescriptor = new ActionDescriptor("CLOSE-ALL", closeAllLabel, IconLoader.loadIcon("removeall.png"), closeAllLabel, 65, false);
   /**
    * Names the same icon file as CLOSE-ALL but loads it through a separate loadIcon call.
    */
   private static final ActionDescriptor closeTeachingCaseDescriptor = new ActionDescriptor("CLOSE-TEACHING-CASE", closeTeachingCaseLabel, IconLoader.loadIcon("removeall.png"), closeTeachingCaseLabel, 0, false);
   private static final ActionDescriptor sortByImageNumberDescriptor = new ActionDescriptor("SORT-STACK-BY-IMAGE-NUMBER", sortByImageNumberLabel, IconLoader.loadIcon("sort-by-image-number.png"), sortByImageNumberLabel, 0, false);
   private static final ActionDescriptor sortByImagePositionDescriptor = new ActionDescriptor("SORT-STACK-BY-IMAGE-POSITION", sortByImagePositionLabel, IconLoader.loadIcon("sort-by-image-position.png"), sortByImagePositionLabel, 0, false);
   private static final ActionDescriptor sortByTemporalPositionDescriptor = new ActionDescriptor("SORT-STACK-BY-TEMPORAL-POSITION", sortByTemporalPositionLabel, IconLoader.loadIcon("sort-by-image-temporal-position.png"), sortByTemporalPositionLabel, 0, false);
   private static final ActionDescriptor sortByImageTimeDescriptor = new ActionDescriptor("SORT-STACK-BY-IMAGE-TIME", sortByImageTimeLabel, IconLoader.loadIcon("sort-by-image-time.png"), sortByImageTimeLabel, 0, false);
   /**
    * The only sorting descriptor with the boolean argument true. It maps to
    * stackReverseSortHandler rather than the shared sortHandler.
    */
   private static final ActionDescriptor reverseSortDescriptor = new ActionDescriptor("STACK-REVERSE-SORT", reverseSortLabel, IconLoader.loadIcon("reverse-sort.png"), reverseSortLabel, 0, true);
   private static final ActionDescriptor headerInfoDescriptor = new ActionDescriptor("HEADER-INFO", headerInfoLabel, IconLoader.loadIcon("headerinfo.png"), headerInfoLabel, 0, false, ShortcutKeysSequence.create().add(72));
   private static final ActionDescriptor userPreferencesDescriptor = new ActionDescriptor("USER-PREFERENCES", userPreferencesLabel, IconLoader.loadIcon("preferences.png"), userPreferencesLabel, 80, false, ShortcutKeysSequence.create().add(17, 85));
   private static final ActionDescriptor manageProfilesDescriptor = new ActionDescriptor("MANAGE-PROFILES", manageProfilesLabel, IconLoader.loadIcon("profile.png"), manageProfilesLabel, 77, false);
   private static final ActionDescriptor errorMessageListDescriptor = new ActionDescriptor("ERROR-MESSAGE-LIST", errorMessageListLabel, IconLoader.loadIcon("exclamation.gif"), errorMessageListLabel, 69, false);
   private static final ActionDescriptor queueManagerDescriptor = new ActionDescriptor("QUEUE-MANAGER", queueManagerLabel, IconLoader.loadIcon("task-manager.png"), queueManagerLabel, 81, false);
   private static final ActionDescriptor printSelectedImageDescriptor = new ActionDescriptor("PRINT-SELECTED-IMAGE", printSelectedImageLabel, IconLoader.loadIcon("print.png"), printSelectedImageLabel, 0, false);
   /**
    * The window-level shortcuts use single codes that count upward. Reset uses 113, and preset N
    * uses 113 + N: preset 1 gets 114 and preset 10 gets 123. The two cycle commands pair 113 with
    * a second code, 17 for auto and 16 for DICOM.
    */
   private static final ActionDescriptor windowLevelResetDescriptor = new ActionDescriptor("WINDOW-LEVEL-RESET", "Window Level Reset", windowLevelIcon, "Window Level Reset", 0, false, ShortcutKeysSequence.create(113));
   private static final ActionDescriptor windowLevelNextAutoPresetDescriptor = new ActionDescriptor("WINDOW-LEVEL-NEXT-AUTO-PRESET", "Cycle Auto Window Level Presets", windowLevelIcon, "Cycle Auto Window Level Presets", 0, false, ShortcutKeysSequence.create(17, 113));
   private static final ActionDescriptor windowLevelNextDicomPresetDescriptor = new ActionDescriptor("WINDOW-LEVEL-NEXT-DICOM-PRESET", "Cycle DICOM Window Level Presets", windowLevelIcon, "Cycle DICOM Window Level Presets", 0, false, ShortcutKeysSequence.create(16, 113));
   private static final ActionDescriptor windowLevelPreset1Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-1", "Apply Window Level Preset 1", windowLevelIcon, "Apply Window Level Preset 1", 0, false, ShortcutKeysSequence.create(114));
   private static final ActionDescriptor windowLevelPreset2Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-2", "Apply Window Level Preset 2", windowLevelIcon, "Apply Window Level Preset 2", 0, false, ShortcutKeysSequence.create(115));
   private static final ActionDescriptor windowLevelPreset3Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-3", "Apply Window Level Preset 3", windowLevelIcon, "Apply Window Level Preset 3", 0, false, ShortcutKeysSequence.create(116));
   private static final ActionDescriptor windowLevelPreset4Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-4", "Apply Window Level Preset 4", windowLevelIcon, "Apply Window Level Preset 4", 0, false, ShortcutKeysSequence.create(117));
   private static final ActionDescriptor windowLevelPreset5Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-5", "Apply Window Level Preset 5", windowLevelIcon, "Apply Window Level Preset 5", 0, false, ShortcutKeysSequence.create(118));
   private static final ActionDescriptor windowLevelPreset6Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-6", "Apply Window Level Preset 6", windowLevelIcon, "Apply Window Level Preset 6", 0, false, ShortcutKeysSequence.create(119));
   private static final ActionDescriptor windowLevelPreset7Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-7", "Apply Window Level Preset 7", windowLevelIcon, "Apply Window Level Preset 7", 0, false, ShortcutKeysSequence.create(120));
   private static final ActionDescriptor windowLevelPreset8Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-8", "Apply Window Level Preset 8", windowLevelIcon, "Apply Window Level Preset 8", 0, false, ShortcutKeysSequence.create(121));
   private static final ActionDescriptor windowLevelPreset9Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-9", "Apply Window Level Preset 9", windowLevelIcon, "Apply Window Level Preset 9", 0, false, ShortcutKeysSequence.create(122));
   private static final ActionDescriptor windowLevelPreset10Descriptor = new ActionDescriptor("WINDOW-LEVEL-PRESET-10", "Apply Window Level Preset 10", windowLevelIcon, "Apply Window Level Preset 10", 0, false, ShortcutKeysSequence.create(123));
   private static final ActionDescriptor printViewingAreaDescriptor = new ActionDescriptor("PRINT-VIEWING-AREA", printCurrentWindowLabel, IconLoader.loadIcon("print.png"), printCurrentWindowLabel, 0, false);
   /**
    * The command name uses underscores, unlike most names here. The map key in the static block is
    * spelled the same way, so the two must change together.
    */
   private static final ActionDescriptor userGuideDescriptor = new ActionDescriptor("USER_GUIDE", userGuideLabel, IconLoader.loadIcon("document.png"), userGuideLabel, 85, false, ShortcutKeysSequence.create(Integer.valueOf(112)));
   /**
    * Carries no shortcut. It reaches the same userGuideHandler as USER_GUIDE.
    */
   private static final ActionDescriptor quickReferenceDescriptor = new ActionDescriptor("QUICK_REF", quickReferenceLabel, IconLoader.loadIcon("document.png"), quickReferenceLabel, 81, false);
   /**
    * MessageFormat.format treats aboutLabel as a pattern and replaces {0} with
    * CViewer.getVersion(). A single quote in the localized text acts as a quoting character, so a
    * literal apostrophe must be doubled in the resource. The version is read once, at class
    * initialization, and formatted twice with the same inputs.
    */
   private static final ActionDescriptor aboutDescriptor = new ActionDescriptor("ABOUT", MessageFormat.format(aboutLabel, CViewer.getVersion()), IconLoader.loadIcon("logo.png"), MessageFormat.format(aboutLabel, CViewer.getVersion()), 65, false);
   private static final ActionDescriptor releaseNotesDescriptor = new ActionDescriptor("RELEASE-NOTES", releaseNotesLabel, IconLoader.loadIcon("release-notes.png"), releaseNotesLabel, 82, false);
   private static final ActionDescriptor serviceContactDescriptor = new ActionDescriptor("SERVICE-AND-SUPPORT-CONTACT-INFO", serviceContactLabel, IconLoader.loadIcon("document.png"), serviceContactLabel, 0, false);
   /**
    * The command name comes from ViewerConstants.LICENSING_ASSISTANT_ACTION. The static block keys
    * serviceContactHandler on the same constant.
    */
   private static final ActionDescriptor licensingAssistantDescriptor = new ActionDescriptor(ViewerConstants.LICENSING_ASSISTANT_ACTION, licensingAssistantLabel, IconLoader.loadIcon("document.png"), licensingAssistantLabel, 0, false);
   /**
    * Preset N uses key codes 48 + N and 96 + N, one per add call: preset 1 gets 49 and 97, preset
    * 9 gets 57 and 105. From preset 5 on, the viewport count in the label no longer equals N: 5
    * shows 6, 6 shows 9, 7 shows 12, 8 shows 16 and 9 shows 18.
    */
   private static final ActionDescriptor smartSeriesLayoutPreset1Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_1", "1 Series Viewport", null, "1 Series Viewport", 0, false, ShortcutKeysSequence.create().add(49).add(97));
   private static final ActionDescriptor smartSeriesLayoutPreset2Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_2", "2 Series Viewports", null, "2 Series Viewports", 0, false, ShortcutKeysSequence.create().add(50).add(98));
   private static final ActionDescriptor smartSeriesLayoutPreset3Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_3", "3 Series Viewports", null, "3 Series Viewports", 0, false, ShortcutKeysSequence.create().add(51).add(99));
   private static final ActionDescriptor smartSeriesLayoutPreset4Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_4", "4 Series Viewports", null, "4 Series Viewports", 0, false, ShortcutKeysSequence.create().add(52).add(100));
   private static final ActionDescriptor smartSeriesLayoutPreset5Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_5", "6 Series Viewports", null, "6 Series Viewports", 0, false, ShortcutKeysSequence.create().add(53).add(101));
   private static final ActionDescriptor smartSeriesLayoutPreset6Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_6", "9 Series Viewports", null, "9 Series Viewports", 0, false, ShortcutKeysSequence.create().add(54).add(102));
   private static final ActionDescriptor smartSeriesLayoutPreset7Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_7", "12 Series Viewports", null, "12 Series Viewports", 0, false, ShortcutKeysSequence.create().add(55).add(103));
   private static final ActionDescriptor smartSeriesLayoutPreset8Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_8", "16 Series Viewports", null, "16 Series Viewports", 0, false, ShortcutKeysSequence.create().add(56).add(104));
   private static final ActionDescriptor smartSeriesLayoutPreset9Descriptor = new ActionDescriptor("SMART_SERIES_LAYOUT_PRESET_9", "18 Series Viewports", null, "18 Series Viewports", 0, false, ShortcutKeysSequence.create().add(57).add(105));
   /**
    * The image presets reuse the series preset codes, but each add call pairs code 17 with them.
    * Preset 3 is therefore add(17, 51) then add(17, 99). The label counts follow the same 1, 2, 3,
    * 4, 6, 9, 12, 16, 18 sequence as the series presets.
    */
   private static final ActionDescriptor smartImageLayoutPreset1Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_1", "1 Image", null, "1 Image", 0, false, ShortcutKeysSequence.create().add(17, 49).add(17, 97));
   private static final ActionDescriptor smartImageLayoutPreset2Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_2", "2 Images", null, "2 Images", 0, false, ShortcutKeysSequence.create().add(17, 50).add(17, 98));
   private static final ActionDescriptor smartImageLayoutPreset3Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_3", "3 Images", null, "3 Images", 0, false, ShortcutKeysSequence.create().add(17, 51).add(17, 99));
   private static final ActionDescriptor smartImageLayoutPreset4Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_4", "4 Images", null, "4 Images", 0, false, ShortcutKeysSequence.create().add(17, 52).add(17, 100));
   private static final ActionDescriptor smartImageLayoutPreset5Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_5", "6 Images", null, "6 Images", 0, false, ShortcutKeysSequence.create().add(17, 53).add(17, 101));
   private static final ActionDescriptor smartImageLayoutPreset6Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_6", "9 Images", null, "9 Images", 0, false, ShortcutKeysSequence.create().add(17, 54).add(17, 102));
   private static final ActionDescriptor smartImageLayoutPreset7Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_7", "12 Images", null, "12 Images", 0, false, ShortcutKeysSequence.create().add(17, 55).add(17, 103));
   private static final ActionDescriptor smartImageLayoutPreset8Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_8", "16 Images", null, "16 Images", 0, false, ShortcutKeysSequence.create().add(17, 56).add(17, 104));
   private static final ActionDescriptor smartImageLayoutPreset9Descriptor = new ActionDescriptor("SMART_IMAGE_LAYOUT_PRESET_9", "18 Images", null, "18 Images", 0, false, ShortcutKeysSequence.create().add(17, 57).add(17, 105));
   /**
    * The tooltip is a literal with the same text as perMonitorLayoutTooltip. It is not a read of
    * that field.
    */
   private static final ActionDescriptor perMonitorSeriesLayoutDescriptor = new ActionDescriptor("PER-MONITOR-SERIES-LAYOUT", "Per-Monitor Series Layout...", IconLoader.loadIcon("series-layout.png"), "Select how to lay out series on the selected monitor", 0, false);
   /**
    * This descriptor and IMAGE-LAYOUT have literal labels but localized tooltips, and both map to
    * seriesLayoutHandler.
    */
   private static final ActionDescriptor seriesLayoutDescriptor = new ActionDescriptor("SERIES-LAYOUT", "Series Layout...", IconLoader.loadIcon("series-layout-global.png"), seriesLayoutTooltip, 76, false);
   private static final ActionDescriptor imageLayoutDescriptor = new ActionDescriptor("IMAGE-LAYOUT", "Image Layout...", IconLoader.loadIcon("image-layout.png"), imageLayoutTooltip, 73, false);
   /**
    * Each provider field is one instance, reused for every command mapped to it in the static
    * block. For example, this zoom provider answers four commands: ZOOM, ZOOM-IN, ZOOM-OUT and
    * ZOOM-100.
    */
   private static final ActionHandlerProvider zoomHandler = new ZoomHandlerFactory();
   /**
    * A constructor reference, so ActionHandlerProvider has a single abstract method. Each
    * createHandler call therefore builds a new StackActionHandler from the frame passed in.
    */
   private static final ActionHandlerProvider stackHandler = StackActionHandler::new;
   private static final ActionHandlerProvider windowLevelHandler = new WindowLevelToolHandlerFactory();
   private static final ActionHandlerProvider panHandler = new PanHandlerFactory();
   private static final ActionHandlerProvider dragAndSwapHandler = new DragAndSwapHandlerFactory();
   private static final ActionHandlerProvider invertHandler = new InvertHandlerFactory();
   private static final ActionHandlerProvider flipHandler = new FlipHandlerFactory();
   private static final ActionHandlerProvider rotateHandler = new RotateHandlerFactory();
   private static final ActionHandlerProvider resetImageHandler = new ResetImageHandlerFactory();
   private static final ActionHandlerProvider compressionRatioHandler = new CompressionRatioHandlerFactory();
   private static final ActionHandlerProvider linkModeHandler = new SelectLinkModeHandlerFactory();
   /**
    * TextOverlayHandler and ScaleRulerHandler are assigned directly as providers, so each is an
    * ActionHandlerProvider itself.
    */
   private static final ActionHandlerProvider textOverlayHandler = new TextOverlayHandler();
   private static final ActionHandlerProvider scaleRulerHandler = new ScaleRulerHandler();
   private static final ActionHandlerProvider toolbarHandler = new ToolbarActionHandlerFactory();
   private static final ActionHandlerProvider statusbarHandler = new StatusBarActionHandlerFactory();
   private static final ActionHandlerProvider toggleComponentHandler = new ThumbnailVisibilityHandlerFactory();
   private static final ActionHandlerProvider openFileHandler = new OpenDicomDirHandlerFactory();
   private static final ActionHandlerProvider exitHandler = new GuiExitHandlerFactory();
   /**
    * Method references: every createHandler call on these two providers is forwarded to the named
    * static ToolsMenu method with the same frame.
    */
   private static final ActionHandlerProvider sortHandler = ToolsMenu::createSortHandler;
   private static final ActionHandlerProvider stackReverseSortHandler = ToolsMenu::createReverseSortHandler;
   private static final ActionHandlerProvider headerInfoHandler = new HeaderInfoHandlerFactory();
   private static final ActionHandlerProvider userPreferencesHandler = new UserPreferencesHandlerFactory();
   private static final ActionHandlerProvider manageProfilesHandler = new ManageProfilesHandlerFactory();
   private static final ActionHandlerProvider errorMessageListHandler = new ErrorMessageListHandlerFactory();
   private static final ActionHandlerProvider queueManagerHandler = new TaskManagerHandlerFactory();
   private static final ActionHandlerProvider printHandler = new SimplePrintHandlerFactory();
   private static final ActionHandlerProvider userGuideHandler = new HelpHandlerFactory();
   private static final ActionHandlerProvider aboutHandler = new AboutDialogHandlerFactory();
   private static final ActionHandlerProvider serviceContactHandler = new ContactInfoHandlerFactory();
   /**
    * The static block gives these two providers every id returned by the two preset classes'
    * getPresets, not a fixed list of names.
    */
   private static final ActionHandlerProvider smartSeriesLayoutHandler = new SeriesLayoutPresetActionFactory();
   private static final ActionHandlerProvider smartImageLayoutHandler = new ImageLayoutPresetActionFactory();
   private static final ActionHandlerProvider perMonitorLayoutHandler = new MonitorSeriesLayoutActionFactory();
   private static final ActionHandlerProvider seriesLayoutHandler = new LayoutCommandActionFactory();
   /**
    * One provider serves all thirteen window-level reset, cycle and preset commands.
    */
   private static final ActionHandlerProvider windowLevelPresetHandler = new ImageViewActionHandlerFactory();

   /**
    * Hands over every descriptor in one call, as the whole category multimap. Class initialization
    * completes before any static method body runs, so the multimap is already full here. Each call
    * passes the same multimap object.
    */
   public static void registerActions(ActionRegistry registry) {
      registry.registerDescriptors(descriptorsByCategory);
   }

   /**
    * Looks up the provider by exact command name and asks it for a handler for the given frame. A
    * name never put into handlersByCommand makes get return null, so the call throws
    * NullPointerException. The provider receives only the frame, never the command name: ZOOM-IN
    * and ZOOM-OUT both end in the same zoomHandler.createHandler(frame) call.
    */
   public static ActionHandler getActionHandler(String commandName, BaseViewerFrame frame) {
      return ((ActionHandlerProvider)handlersByCommand.get(commandName)).createHandler(frame);
   }

   static {
      // The static block is textually last, so it runs after every field initializer and sees all
      // descriptor and provider fields non-null. Moved above those declarations, it would store
      // nulls. Handler keys are put first, then descriptors, and each of the 34 provider fields is
      // used at least once below.
      handlersByCommand.put("ZOOM", zoomHandler);
      handlersByCommand.put("ZOOM-IN", zoomHandler);
      handlersByCommand.put("ZOOM-OUT", zoomHandler);
      handlersByCommand.put("ZOOM-100", zoomHandler);
      handlersByCommand.put("STACK", stackHandler);
      handlersByCommand.put("WINDOW-LEVEL", windowLevelHandler);
      handlersByCommand.put("PAN", panHandler);
      handlersByCommand.put("DRAG-AND-SWAP", dragAndSwapHandler);
      handlersByCommand.put("INVERT", invertHandler);
      // Both flip directions share one provider. The same holds for the two rotations below.
      handlersByCommand.put("FLIP-HORIZONTAL", flipHandler);
      handlersByCommand.put("FLIP-VERTICAL", flipHandler);
      handlersByCommand.put("ROTATE-LEFT-90", rotateHandler);
      handlersByCommand.put("ROTATE-RIGHT-90", rotateHandler);
      handlersByCommand.put("RESET-IMAGE", resetImageHandler);
      // Three compression commands share compressionRatioHandler.
      handlersByCommand.put("COMPRESSION-RATIO-LEVEL", compressionRatioHandler);
      handlersByCommand.put("COMPRESSION-RATIO-LOSSLESS-SERIES", compressionRatioHandler);
      handlersByCommand.put("COMPRESSION-RATIO-LOSSLESS", compressionRatioHandler);
      // All three link-mode commands map to linkModeHandler. Two of the keys come from
      // ViewLinkMode rather than literals.
      handlersByCommand.put("CYCLE-LINK-MODE", linkModeHandler);
      handlersByCommand.put(ViewLinkMode.AUTO_LINKED_STACKING.getActionCommand(), linkModeHandler);
      handlersByCommand.put(ViewLinkMode.MANUAL_LINKED_STACKING.getActionCommand(), linkModeHandler);
      handlersByCommand.put("TEXT-OVERLAY", textOverlayHandler);
      handlersByCommand.put("SCALE-RULER-TOGGLE", scaleRulerHandler);
      // Six commands share toolbarHandler: the toggle, the duplication and the four location
      // commands.
      handlersByCommand.put("TOOLBAR-TOGGLE", toolbarHandler);
      handlersByCommand.put("TOOLBAR-DUPLICATION", toolbarHandler);
      handlersByCommand.put("TOOLBAR-EAST", toolbarHandler);
      handlersByCommand.put("TOOLBAR-NORTH", toolbarHandler);
      handlersByCommand.put("TOOLBAR-SOUTH", toolbarHandler);
      handlersByCommand.put("TOOLBAR-WEST", toolbarHandler);
      // The status bar toggle and duplication share statusbarHandler.
      handlersByCommand.put("STATUSBAR-TOGGLE", statusbarHandler);
      handlersByCommand.put("STATUSBAR-DUPLICATION", statusbarHandler);
      handlersByCommand.put("TOGGLE-COMPONENT-VISIBILITY", toggleComponentHandler);
      handlersByCommand.put("OPEN-FILE", openFileHandler);
      handlersByCommand.put("EXIT", exitHandler);
      // The four sort orders share sortHandler. Reverse sort uses its own provider on the next put
      // after them.
      handlersByCommand.put("SORT-STACK-BY-IMAGE-NUMBER", sortHandler);
      handlersByCommand.put("SORT-STACK-BY-IMAGE-POSITION", sortHandler);
      handlersByCommand.put("SORT-STACK-BY-TEMPORAL-POSITION", sortHandler);
      handlersByCommand.put("SORT-STACK-BY-IMAGE-TIME", sortHandler);
      handlersByCommand.put("STACK-REVERSE-SORT", stackReverseSortHandler);
      handlersByCommand.put("HEADER-INFO", headerInfoHandler);
      handlersByCommand.put("USER-PREFERENCES", userPreferencesHandler);
      handlersByCommand.put("MANAGE-PROFILES", manageProfilesHandler);
      handlersByCommand.put("ERROR-MESSAGE-LIST", errorMessageListHandler);
      handlersByCommand.put("QUEUE-MANAGER", queueManagerHandler);
      // Both print commands reach the same printHandler.
      handlersByCommand.put("PRINT-SELECTED-IMAGE", printHandler);
      handlersByCommand.put("PRINT-VIEWING-AREA", printHandler);
      // These keys use underscores and must match the USER_GUIDE and QUICK_REF descriptor commands
      // exactly.
      handlersByCommand.put("USER_GUIDE", userGuideHandler);
      handlersByCommand.put("QUICK_REF", userGuideHandler);
      handlersByCommand.put("ABOUT", aboutHandler);
      // RELEASE-NOTES reuses aboutHandler rather than having a provider of its own.
      handlersByCommand.put("RELEASE-NOTES", aboutHandler);
      handlersByCommand.put("SERVICE-AND-SUPPORT-CONTACT-INFO", serviceContactHandler);
      // The licensing-assistant constant reuses serviceContactHandler.
      handlersByCommand.put(ViewerConstants.LICENSING_ASSISTANT_ACTION, serviceContactHandler);
      handlersByCommand.put("PER-MONITOR-SERIES-LAYOUT", perMonitorLayoutHandler);
      handlersByCommand.put("SERIES-LAYOUT", seriesLayoutHandler);
      // Every element returned by getPresets is cast to String. A non-String element throws
      // ClassCastException during class initialization. The SMART_SERIES_LAYOUT_PRESET_n
      // descriptor commands are not put here by name, so they resolve only if getPresets yields
      // exactly those strings. A preset id equal to an earlier key replaces that key's provider.
      Iterator presetIterator = SeriesLayoutPresetAction.getPresets().iterator();

      // Declared once and reused by both preset loops. It only carries the current element.
      String presetId;
      while(presetIterator.hasNext()) {
         presetId = (String)presetIterator.next();
         handlersByCommand.put(presetId, smartSeriesLayoutHandler);
      }

      // IMAGE-LAYOUT shares seriesLayoutHandler with SERIES-LAYOUT. It sits between the two loops,
      // so an image preset id equal to IMAGE-LAYOUT would replace this entry.
      handlersByCommand.put("IMAGE-LAYOUT", seriesLayoutHandler);
      // The same iterator variable is reassigned to walk the image presets. The
      // SMART_IMAGE_LAYOUT_PRESET_n commands depend on this list just as the series commands
      // depend on the previous one.
      presetIterator = ImageLayoutPresetAction.getPresets().iterator();

      while(presetIterator.hasNext()) {
         presetId = (String)presetIterator.next();
         handlersByCommand.put(presetId, smartImageLayoutHandler);
      }

      // Thirteen window-level keys, all mapped to windowLevelPresetHandler. Each must match its
      // descriptor's command name exactly.
      handlersByCommand.put("WINDOW-LEVEL-RESET", windowLevelPresetHandler);
      handlersByCommand.put("WINDOW-LEVEL-NEXT-AUTO-PRESET", windowLevelPresetHandler);
      handlersByCommand.put("WINDOW-LEVEL-NEXT-DICOM-PRESET", windowLevelPresetHandler);
      handlersByCommand.put("WINDOW-LEVEL-PRESET-1", windowLevelPresetHandler);
      handlersByCommand.put("WINDOW-LEVEL-PRESET-2", windowLevelPresetHandler);
      handlersByCommand.put("WINDOW-LEVEL-PRESET-3", windowLevelPresetHandler);
      handlersByCommand.put("WINDOW-LEVEL-PRESET-4", windowLevelPresetHandler);
      handlersByCommand.put("WINDOW-LEVEL-PRESET-5", windowLevelPresetHandler);
      handlersByCommand.put("WINDOW-LEVEL-PRESET-6", windowLevelPresetHandler);
      handlersByCommand.put("WINDOW-LEVEL-PRESET-7", windowLevelPresetHandler);
      handlersByCommand.put("WINDOW-LEVEL-PRESET-8", windowLevelPresetHandler);
      handlersByCommand.put("WINDOW-LEVEL-PRESET-9", windowLevelPresetHandler);
      handlersByCommand.put("WINDOW-LEVEL-PRESET-10", windowLevelPresetHandler);
      // From here on, each of the 91 descriptor fields is put exactly once, into one category.
      // Within a category, the list order is the order of these calls. MANIPULATION ends with 20
      // entries: ZOOM first, RESET-IMAGE last.
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, zoomDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, zoomInDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, zoomOutDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, zoom100Descriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, windowLevelDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, panDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, dragAndSwapDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, stackDescriptor);
      // The three link-mode descriptors sit between STACK and INVERT in the MANIPULATION list.
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, cycleLinkModeDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, autoLinkedStackingDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, manualLinkedStackingDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, invertDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, flipHorizontalDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, flipVerticalDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, rotateLeftDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, rotateRightDescriptor);
      // The lossless selected-image descriptor is put before COMPRESSION-RATIO-LEVEL, the reverse
      // of their field order, so that is the order its list gets.
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, compressionLosslessDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, compressionRatioLevelDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, compressionLosslessSeriesDescriptor);
      descriptorsByCategory.put(StandardActionCategories.MANIPULATION, resetImageDescriptor);
      // ANNOTATIONS collects nine descriptors, including the toolbar and status bar toggles and
      // the fullscreen toggle.
      descriptorsByCategory.put(StandardActionCategories.ANNOTATIONS, textOverlayDescriptor);
      descriptorsByCategory.put(StandardActionCategories.ANNOTATIONS, imageScrollerDescriptor);
      descriptorsByCategory.put(StandardActionCategories.ANNOTATIONS, shutterDescriptor);
      descriptorsByCategory.put(StandardActionCategories.ANNOTATIONS, scaleRulerToggleDescriptor);
      descriptorsByCategory.put(StandardActionCategories.ANNOTATIONS, toolbarToggleDescriptor);
      descriptorsByCategory.put(StandardActionCategories.ANNOTATIONS, toolbarDuplicationDescriptor);
      descriptorsByCategory.put(StandardActionCategories.ANNOTATIONS, statusbarToggleDescriptor);
      descriptorsByCategory.put(StandardActionCategories.ANNOTATIONS, statusbarDuplicationDescriptor);
      descriptorsByCategory.put(StandardActionCategories.ANNOTATIONS, toggleComponentVisibilityDescriptor);
      // FILE receives six descriptors in this order.
      descriptorsByCategory.put(StandardActionCategories.FILE, newWindowDescriptor);
      descriptorsByCategory.put(StandardActionCategories.FILE, openFileDescriptor);
      descriptorsByCategory.put(StandardActionCategories.FILE, closeAllDescriptor);
      descriptorsByCategory.put(StandardActionCategories.FILE, closeTeachingCaseDescriptor);
      descriptorsByCategory.put(StandardActionCategories.FILE, closeWindowDescriptor);
      descriptorsByCategory.put(StandardActionCategories.FILE, exitDescriptor);
      // TOOLBAR_LOCATION is ordered north, south, west, east, unlike the field order.
      descriptorsByCategory.put(StandardActionCategories.TOOLBAR_LOCATION, toolbarNorthDescriptor);
      descriptorsByCategory.put(StandardActionCategories.TOOLBAR_LOCATION, toolbarSouthDescriptor);
      descriptorsByCategory.put(StandardActionCategories.TOOLBAR_LOCATION, toolbarWestDescriptor);
      descriptorsByCategory.put(StandardActionCategories.TOOLBAR_LOCATION, toolbarEastDescriptor);
      // UTILITIES holds five entries.
      descriptorsByCategory.put(StandardActionCategories.UTILITIES, headerInfoDescriptor);
      descriptorsByCategory.put(StandardActionCategories.UTILITIES, userPreferencesDescriptor);
      descriptorsByCategory.put(StandardActionCategories.UTILITIES, manageProfilesDescriptor);
      descriptorsByCategory.put(StandardActionCategories.UTILITIES, errorMessageListDescriptor);
      descriptorsByCategory.put(StandardActionCategories.UTILITIES, queueManagerDescriptor);
      // IMAGE_SORTING holds the four sort orders followed by reverse sort.
      descriptorsByCategory.put(StandardActionCategories.IMAGE_SORTING, sortByImageNumberDescriptor);
      descriptorsByCategory.put(StandardActionCategories.IMAGE_SORTING, sortByImagePositionDescriptor);
      descriptorsByCategory.put(StandardActionCategories.IMAGE_SORTING, sortByTemporalPositionDescriptor);
      descriptorsByCategory.put(StandardActionCategories.IMAGE_SORTING, sortByImageTimeDescriptor);
      descriptorsByCategory.put(StandardActionCategories.IMAGE_SORTING, reverseSortDescriptor);
      // PRINT puts the selected-image descriptor first, then the viewing-area descriptor.
      descriptorsByCategory.put(StandardActionCategories.PRINT, printSelectedImageDescriptor);
      descriptorsByCategory.put(StandardActionCategories.PRINT, printViewingAreaDescriptor);
      // HELP holds six entries, ending with the licensing assistant.
      descriptorsByCategory.put(StandardActionCategories.HELP, userGuideDescriptor);
      descriptorsByCategory.put(StandardActionCategories.HELP, quickReferenceDescriptor);
      descriptorsByCategory.put(StandardActionCategories.HELP, aboutDescriptor);
      descriptorsByCategory.put(StandardActionCategories.HELP, releaseNotesDescriptor);
      descriptorsByCategory.put(StandardActionCategories.HELP, serviceContactDescriptor);
      descriptorsByCategory.put(StandardActionCategories.HELP, licensingAssistantDescriptor);
      // LAYOUT is ordered series, per-monitor series, image.
      descriptorsByCategory.put(StandardActionCategories.LAYOUT, seriesLayoutDescriptor);
      descriptorsByCategory.put(StandardActionCategories.LAYOUT, perMonitorSeriesLayoutDescriptor);
      descriptorsByCategory.put(StandardActionCategories.LAYOUT, imageLayoutDescriptor);
      // SERIES_LAYOUTS lists presets 1 to 9 in ascending order.
      descriptorsByCategory.put(StandardActionCategories.SERIES_LAYOUTS, smartSeriesLayoutPreset1Descriptor);
      descriptorsByCategory.put(StandardActionCategories.SERIES_LAYOUTS, smartSeriesLayoutPreset2Descriptor);
      descriptorsByCategory.put(StandardActionCategories.SERIES_LAYOUTS, smartSeriesLayoutPreset3Descriptor);
      descriptorsByCategory.put(StandardActionCategories.SERIES_LAYOUTS, smartSeriesLayoutPreset4Descriptor);
      descriptorsByCategory.put(StandardActionCategories.SERIES_LAYOUTS, smartSeriesLayoutPreset5Descriptor);
      descriptorsByCategory.put(StandardActionCategories.SERIES_LAYOUTS, smartSeriesLayoutPreset6Descriptor);
      descriptorsByCategory.put(StandardActionCategories.SERIES_LAYOUTS, smartSeriesLayoutPreset7Descriptor);
      descriptorsByCategory.put(StandardActionCategories.SERIES_LAYOUTS, smartSeriesLayoutPreset8Descriptor);
      descriptorsByCategory.put(StandardActionCategories.SERIES_LAYOUTS, smartSeriesLayoutPreset9Descriptor);
      // IMAGE_LAYOUTS lists presets 1 to 9 in ascending order.
      descriptorsByCategory.put(StandardActionCategories.IMAGE_LAYOUTS, smartImageLayoutPreset1Descriptor);
      descriptorsByCategory.put(StandardActionCategories.IMAGE_LAYOUTS, smartImageLayoutPreset2Descriptor);
      descriptorsByCategory.put(StandardActionCategories.IMAGE_LAYOUTS, smartImageLayoutPreset3Descriptor);
      descriptorsByCategory.put(StandardActionCategories.IMAGE_LAYOUTS, smartImageLayoutPreset4Descriptor);
      descriptorsByCategory.put(StandardActionCategories.IMAGE_LAYOUTS, smartImageLayoutPreset5Descriptor);
      descriptorsByCategory.put(StandardActionCategories.IMAGE_LAYOUTS, smartImageLayoutPreset6Descriptor);
      descriptorsByCategory.put(StandardActionCategories.IMAGE_LAYOUTS, smartImageLayoutPreset7Descriptor);
      descriptorsByCategory.put(StandardActionCategories.IMAGE_LAYOUTS, smartImageLayoutPreset8Descriptor);
      descriptorsByCategory.put(StandardActionCategories.IMAGE_LAYOUTS, smartImageLayoutPreset9Descriptor);
      // WINDOW_LEVEL holds thirteen entries. The DICOM cycle comes before the auto cycle here, the
      // reverse of their declaration order.
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelResetDescriptor);
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelNextDicomPresetDescriptor);
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelNextAutoPresetDescriptor);
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelPreset1Descriptor);
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelPreset2Descriptor);
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelPreset3Descriptor);
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelPreset4Descriptor);
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelPreset5Descriptor);
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelPreset6Descriptor);
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelPreset7Descriptor);
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelPreset8Descriptor);
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelPreset9Descriptor);
      // This is the last put, so preset 10 closes the WINDOW_LEVEL list.
      descriptorsByCategory.put(StandardActionCategories.WINDOW_LEVEL, windowLevelPreset10Descriptor);
   }
}
