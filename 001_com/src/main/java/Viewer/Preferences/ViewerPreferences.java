/*
 * Static accessors read and write viewer settings through a PreferenceNodeInterface. Each setting
 * sits under a fixed string key inside a child node, resolved by path ("/Gui", "/Gui/Tools",
 * "/Gui/Overlay", "/Imaging" and others) from the node the caller passes in. When a key is absent,
 * the getter returns a hard-coded default, and some getters turn stored strings or ints back into
 * enums or colours, with a fallback for unknown values. Most setters read the current value first
 * and pass it to the node's put call alongside the new one. The only shared state is a
 * window-statistics object built once at class load.
 */
package Viewer.Preferences;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.WindowStats;

import MelvaVo.LoopMode;

import TimeUtilities.TimeFormat;

import Viewer.Gui.ViewingArea.UpdateViewedStatusStrategy;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingPositionMode;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Markup.MeasurementRegistry;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import javax.swing.plaf.FontUIResource;

/**
 * Utility methods to read/write viewer preferences from a {@link PreferenceNodeInterface}.
 */
public class ViewerPreferences implements PreferenceKeys  {

   /**
    * Default max slice thickness for reformat
    */
   public static final float DEFAULT_MAX_REFORMAT_SLICE_THICKNESS = 10F;

   // General
   public static String getLastDicomPrinter(PreferenceNodeInterface a_PrefsNode) {
      // Read directly on the passed node, not a child node; null means no printer has been
      // remembered yet.
      return a_PrefsNode.get("Last Dicom Printer", null);
   }

   public static void setLastDicomPrinter(PreferenceNodeInterface a_PrefsNode, String a_lastDicomPrinter) {
      // Like most setters here, this reads the current stored value first and passes it as the
      // third argument next to the new value, so each write costs one extra read.
      a_PrefsNode.put("Last Dicom Printer", a_lastDicomPrinter, getLastDicomPrinter(a_PrefsNode));
   }

   public static String getLastPrintProtocol(PreferenceNodeInterface a_PrefsNode) {
      // Returns null when no protocol id has been stored, so callers must handle a missing
      // protocol.
      return a_PrefsNode.get("Last Print Protocol", null);
   }

   public static void setLastPrintProtocol(PreferenceNodeInterface a_PrefsNode, String a_printProtocolId) {
      a_PrefsNode.put("Last Print Protocol", a_printProtocolId, getLastPrintProtocol(a_PrefsNode));
   }

   public static String getApplicationLanguage(PreferenceNodeInterface node) {
      // The default is an empty string rather than null, so an unset language reads as "" and
      // callers can call string methods on it without a null check.
      return node.get("Application language", "");
   }

   public static void setApplicationLanguage(PreferenceNodeInterface node, String language) {
      // Stores whatever string is passed; nothing here checks that it names a known language.
      node.put("Application language", language, getApplicationLanguage(node));
   }

   // Tools
   private static PreferenceNodeInterface getToolsNode(PreferenceNodeInterface a_PrefsNode) {
      // Measurement, spine-labeling, cine, view-link, radial-menu and viewport-affinity/locking
      // settings all live under this child path, including some that sit among the Gui settings
      // further down.
      return a_PrefsNode.preferenceNodeInterface("/Gui/Tools");
   }

   static String getDefaultMeasurementTool(PreferenceNodeInterface a_PrefsNode) {
      // Package-private raw read: unlike resolveDefaultMeasurementTool, it returns the "Last
      // Measurement Tool Used" sentinel as stored, and setDefaultMeasurementTool uses it to fetch
      // the prior value.
      return getToolsNode(a_PrefsNode).get("Default Measurement Tool", "Linear Measurement Tool");
   }

   /**
    * @return The default measurement tool, or the {@link #getLastMeasurementTool(PreferenceNodeInterface) last measurement tool
    * used} if prefs specify "Last Measurement Tool Used".
    */
   public static String resolveDefaultMeasurementTool(PreferenceNodeInterface a_PrefsNode) {
      // Reads the same key with the same default as getDefaultMeasurementTool, so both agree on
      // what is stored.
      final String defTool = getToolsNode(a_PrefsNode).get("Default Measurement Tool", "Linear Measurement Tool");
      // The sentinel redirects to the last-used tool. For example, with the sentinel stored and no
      // last tool saved, the result is "Linear Measurement Tool", taken from
      // getLastMeasurementTool's default.
      if (defTool.equals("Last Measurement Tool Used")) {
         return getLastMeasurementTool(a_PrefsNode);
      } else {
         return defTool;
      }
   }

   public static void setDefaultMeasurementTool(PreferenceNodeInterface a_PrefsNode, String a_DefaultMeasurementToolIn) {
      final PreferenceNodeInterface node = getToolsNode(a_PrefsNode);
      // Accepts only an id the measurement registry reports, or the sentinel string; anything else
      // throws before the put below, so a rejected value never reaches storage.
      if (!MeasurementRegistry.hasToolWithPreferenceId(a_DefaultMeasurementToolIn) && !a_DefaultMeasurementToolIn.equals("Last Measurement Tool Used")) {
         throw new IllegalArgumentException("Illegal default measurement tool value: " + a_DefaultMeasurementToolIn);
      }
      // The prior value comes from the raw getter, so a stored sentinel is passed as the sentinel
      // and not as the tool it resolves to.
      node.put("Default Measurement Tool", a_DefaultMeasurementToolIn, getDefaultMeasurementTool(a_PrefsNode));
   }

   public static String getLastMeasurementTool(PreferenceNodeInterface a_PrefsNode) {
      // Shares its default with the default-tool key, so an unset last tool and an unset default
      // both end at the linear tool.
      return getToolsNode(a_PrefsNode).get("Last Measurement Tool", "Linear Measurement Tool");
   }

   public static void setLastMeasurementTool(PreferenceNodeInterface a_PrefsNode, String a_lastMeasurementToolIn) {
      getToolsNode(a_PrefsNode).put("Last Measurement Tool", a_lastMeasurementToolIn, getLastMeasurementTool(getToolsNode(a_PrefsNode)));
   }

   public static String getMeasurementToolStickiness(PreferenceNodeInterface a_PrefsNode) {
      // Stored as a free-form string with default "Series Stickiness"; the setter below stores any
      // string without checking it.
      return getToolsNode(a_PrefsNode).get("Measurement Tool Stickiness", "Series Stickiness");
   }

   public static void setMeasurementToolStickiness(PreferenceNodeInterface a_Prefs, String a_MeasurementToolStickiness) {
      getToolsNode(a_Prefs).put("Measurement Tool Stickiness", a_MeasurementToolStickiness, getMeasurementToolStickiness(a_Prefs));
   }

   public static String getMeasurementToolUnits(PreferenceNodeInterface a_PrefsNode) {
      // Unit string defaults to "cm"; the setter stores any string unchecked, so consumers must
      // cope with unexpected units.
      return getToolsNode(a_PrefsNode).get("Measurement Tool Units", "cm");
   }

   public static void setMeasurementToolUnits(PreferenceNodeInterface a_Prefs, String a_measurementToolUnits) {
      getToolsNode(a_Prefs).put("Measurement Tool Units", a_measurementToolUnits, getMeasurementToolUnits(a_Prefs));
   }

   public static String getLastToolUsed(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to "STACK" when no tool has been recorded.
      return getToolsNode(a_PrefsNode).get("Last Tool Used", "STACK");
   }

   public static void setLastToolUsed(PreferenceNodeInterface a_PrefsNode, String a_lastToolUsed) {
      getToolsNode(a_PrefsNode).put("Last Tool Used", a_lastToolUsed, getLastToolUsed(a_PrefsNode));
   }

   public static String getFirstSpineLabel(PreferenceNodeInterface a_PrefsNode) {
      // Both spine-labeling keys default to null, so no scheme or first label is set until
      // setSpineLabeling writes them.
      return getToolsNode(a_PrefsNode).get("First Spine Label", null);
   }

   public static String getSpineLabelingScheme(PreferenceNodeInterface a_PrefsNode) {
      return getToolsNode(a_PrefsNode).get("Spine Labeling Scheme", null);
   }

   public static String getSpineLabelingPositionMode(PreferenceNodeInterface a_PrefsNode) {
      // Stored as the mode's name string; absent, it falls back to the label-and-marker mode's
      // name.
      return getToolsNode(a_PrefsNode).get("Spine Labeling Position Mode", LabelingPositionMode.LABEL_AND_MARKER.getName());
   }

   public static void setSpineLabelingPositionMode(PreferenceNodeInterface a_PrefsNode, String a_spineLabelingPositionModeName) {
      getToolsNode(a_PrefsNode).put("Spine Labeling Position Mode", a_spineLabelingPositionModeName, getSpineLabelingPositionMode(a_PrefsNode));
   }

   public static void setAutoHideSpineAnnotationMarkers(PreferenceNodeInterface a_PrefsNode, boolean b) {
      // Boolean flag under the Tools node, read back with default false by the getter below.
      getToolsNode(a_PrefsNode).putBoolean("Auto-Hide Spine Annotation Markers", b, isAutoHideSpineAnnotationMarkers(a_PrefsNode));
   }

   public static boolean isAutoHideSpineAnnotationMarkers(PreferenceNodeInterface a_PrefsNode) {
      return getToolsNode(a_PrefsNode).getBoolean("Auto-Hide Spine Annotation Markers", false);
   }

   public static void setSpineLabeling(PreferenceNodeInterface a_PrefsNode, String a_spineLabelingScheme, String a_firstSpineLabel) {
      // Two separate puts, not an atomic commit: the first label is written before the scheme, and
      // if the first put throws, the scheme is not written at all.
      getToolsNode(a_PrefsNode).put("First Spine Label", a_firstSpineLabel, getFirstSpineLabel(a_PrefsNode));
      getToolsNode(a_PrefsNode).put("Spine Labeling Scheme", a_spineLabelingScheme, getSpineLabelingScheme(a_PrefsNode));
   }

   public static boolean isShowImageScroller(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to true, so the image scroller shows until a user turns it off.
      return getToolsNode(a_PrefsNode).getBoolean("Show Image Scroller", true);
   }

   public static void setShowImageScroller(PreferenceNodeInterface a_PrefsNode, boolean a_showImageScroller) {
      getToolsNode(a_PrefsNode).putBoolean("Show Image Scroller", a_showImageScroller, isShowImageScroller(a_PrefsNode));
   }

   public static LoopMode getCineMode(PreferenceNodeInterface a_PrefsNode) {
      LoopMode loopMode = LoopMode.fromName(getCineModeName(a_PrefsNode));
      // Handle the case where a representative is no longer available.
      if (loopMode == null) {
         loopMode = LoopMode.DEFAULT;
      }
      return loopMode;
   }
   /**
    * Raw stored name. getCineMode uses it before conversion, and setCineMode uses it as the prior
    * value; the default is LoopMode.DEFAULT's name.
    */
   private static String getCineModeName(PreferenceNodeInterface a_PrefsNode){
      return getToolsNode(a_PrefsNode).get("Cine Mode", LoopMode.DEFAULT.getName());
   }

   public static void setCineMode(PreferenceNodeInterface a_PrefsNode, LoopMode a_LoopMode) {
      // A null mode is ignored and nothing is written, so this setter cannot clear the stored cine
      // mode.
      if (a_LoopMode == null) {
         return;
      }
      getToolsNode(a_PrefsNode).put("Cine Mode", a_LoopMode.getName(), getCineModeName(a_PrefsNode));
   }

   public static double getCineSpeed(PreferenceNodeInterface a_PrefsNode) {
      // A double with default 1; values are not checked, so zero or negative speeds come back
      // exactly as written.
      return getToolsNode(a_PrefsNode).getDouble("Cine Speed", 1);
   }

   public static void setCineSpeed(PreferenceNodeInterface a_PrefsNode, double a_CineSpeed) {
      getToolsNode(a_PrefsNode).putDouble("Cine Speed", a_CineSpeed, getCineSpeed(a_PrefsNode));
   }

   public static int getToolbarIconSize(PreferenceNodeInterface a_PrefsNode) {
      // Icon size in pixels, defaulting to 24 when absent.
      return getToolsNode(a_PrefsNode).getInt("Toolbar Icon Size", 24);
   }

   public static void setToolbarIconSize(PreferenceNodeInterface a_PrefsNode, int a_toolbarIconSize) {
      getToolsNode(a_PrefsNode).putInt("Toolbar Icon Size", a_toolbarIconSize, getToolbarIconSize(a_PrefsNode));
   }

   // Gui
   public static int getThumbnailViewSizePixels(PreferenceNodeInterface a_PrefsNode) {
      // Thumbnail size in pixels under the Gui node, defaulting to 160.
      return getGuiNode(a_PrefsNode).getInt("Thumbnail View Size Pixels", 160);
   }

   public static void setThumbnailViewSizePixels(PreferenceNodeInterface a_PrefsNode, int a_thumbnailViewSizePixels) {
      getGuiNode(a_PrefsNode).putInt("Thumbnail View Size Pixels", a_thumbnailViewSizePixels, getThumbnailViewSizePixels(a_PrefsNode));
   }

   public static float getThumbnailsProtocolSplitbarLocation(PreferenceNodeInterface a_PrefsNode) {
      // Splitbar position as a float, defaulting to 0.5.
      return getGuiNode(a_PrefsNode).getFloat("Thumbnails Protocol Splitbar Location", 0.5F);
   }

   public static void setThumbnailsProtocolSplitbarLocation(PreferenceNodeInterface a_PrefsNode, float location) {
      getGuiNode(a_PrefsNode).putFloat("Thumbnails Protocol Splitbar Location", location, getThumbnailsProtocolSplitbarLocation(a_PrefsNode));
   }

   public static int getVerticalNavigatorSplitbarLocation(PreferenceNodeInterface a_PrefsNode, int index) {
      // The index is appended to the key with no separator. Index 2 reads "Vertical Navigator
      // Splitbar Location2" and index 12 reads "...Location12". The default of -1 signals that no
      // location has been saved for that index.
      return getGuiNode(a_PrefsNode).getInt("Vertical Navigator Splitbar Location"  + index, -1);
   }

   public static void setVerticalNavigatorSplitbarLocation(PreferenceNodeInterface a_PrefsNode, int index, int location) {
      getGuiNode(a_PrefsNode).putInt("Vertical Navigator Splitbar Location" + index, location, getVerticalNavigatorSplitbarLocation(a_PrefsNode, index));
   }

   public static boolean isShowThumbnailNavigator(PreferenceNodeInterface a_PrefsNode, int index) {
      // Uses the same per-index key scheme as the splitbar location; every index defaults to true.
      return getGuiNode(a_PrefsNode).getBoolean("Show Thumbnail Navigator" + index, true);
   }

   public static void setShowThumbnailNavigator(PreferenceNodeInterface a_PrefsNode, int index, boolean a_showThumbnailNavigator) {
      getGuiNode(a_PrefsNode).putBoolean("Show Thumbnail Navigator" + index, a_showThumbnailNavigator, isShowThumbnailNavigator(a_PrefsNode, index));
   }
   public static boolean isShowAllSeriesInThumbnailNavigator(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to false, so only a subset of series is shown unless this is turned on.
      return getGuiNode(a_PrefsNode).getBoolean("Show All Series in Thumbnail Navigator", false);
   }

   public static void setShowAllSeriesInThumbnailNavigator(PreferenceNodeInterface a_PrefsNode, boolean newValue) {
      getGuiNode(a_PrefsNode).putBoolean("Show All Series in Thumbnail Navigator", newValue, isShowAllSeriesInThumbnailNavigator(a_PrefsNode));
   }

   public static boolean isShowVerticalThumbnailNavigator(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to true.
      return getGuiNode(a_PrefsNode).getBoolean("Show Vertical Thumbnail Navigator", true);
   }

   public static void setShowVerticalThumbnailNavigator(PreferenceNodeInterface a_PrefsNode, boolean a_enable) {
      getGuiNode(a_PrefsNode).putBoolean("Show Vertical Thumbnail Navigator", a_enable, isShowVerticalThumbnailNavigator(a_PrefsNode));
   }

   public static boolean isDuplicateToolbar(PreferenceNodeInterface a_PrefsNode) {
      // The toolbar, statusbar and thumbnail duplication flags each default to true independently,
      // and each has its own key and setter.
      return getGuiNode(a_PrefsNode).getBoolean("Duplicate Toolbar", true);
   }

   public static void setDuplicateToolbar(PreferenceNodeInterface a_PrefsNode, boolean a_copySingleMonitorToolbar) {
      getGuiNode(a_PrefsNode).putBoolean("Duplicate Toolbar", a_copySingleMonitorToolbar, isDuplicateToolbar(a_PrefsNode));
   }

   public static boolean isDuplicateStatusbar(PreferenceNodeInterface a_PrefsNode) {
      return getGuiNode(a_PrefsNode).getBoolean("Duplicate Statusbar", true);
   }

   public static void setDuplicateStatusbar(PreferenceNodeInterface a_PrefsNode, boolean a_copySingleMonitorStatusbar) {
      getGuiNode(a_PrefsNode).putBoolean("Duplicate Statusbar", a_copySingleMonitorStatusbar, isDuplicateStatusbar(a_PrefsNode));
   }

   public static boolean isDuplicateThumbnails(PreferenceNodeInterface a_PrefsNode) {
      return getGuiNode(a_PrefsNode).getBoolean("Duplicate Thumbnails", true);
   }

   public static void setDuplicateThumbnails(PreferenceNodeInterface a_PrefsNode, boolean a_copySingleMonitorThumbnails) {
      getGuiNode(a_PrefsNode).putBoolean("Duplicate Thumbnails", a_copySingleMonitorThumbnails, isDuplicateThumbnails(a_PrefsNode));
   }

   public static boolean isLinkViewportsToThumbnails(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to true.
      return getGuiNode(a_PrefsNode).getBoolean("Link Viewports to Thumbnails", true);
   }

   public static void setLinkViewportsToThumbnails(PreferenceNodeInterface a_PrefsNode, boolean a_linkViewportsToThumbnails) {
      getGuiNode(a_PrefsNode).putBoolean("Link Viewports to Thumbnails", a_linkViewportsToThumbnails, isLinkViewportsToThumbnails(a_PrefsNode));
   }

   public static boolean isShowProtocolPreviewPanel(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to true.
      return getGuiNode(a_PrefsNode).getBoolean("Show Protocol Preview Panel", true);
   }

   public static void setShowProtocolPreviewPanel(PreferenceNodeInterface a_PrefsNode, boolean b) {
      getGuiNode(a_PrefsNode).putBoolean("Show Protocol Preview Panel", b, isShowProtocolPreviewPanel(a_PrefsNode));
   }

   public static String getViewLinkMode(PreferenceNodeInterface a_PrefsNode) {
      // Although grouped with Gui settings, this key lives in the Tools node. Moving it to the Gui
      // node would leave existing stored values unread. The default is "3D-CURSOR".
      return getToolsNode(a_PrefsNode).get("View Link Mode", "3D-CURSOR");
   }

   public static void setViewLinkMode(PreferenceNodeInterface a_PrefsNode, String a_viewLinkMode) {
      getToolsNode(a_PrefsNode).put("View Link Mode", a_viewLinkMode, getViewLinkMode(a_PrefsNode));
   }

   public static void setMeasurementToolLineThickness(PreferenceNodeInterface a_PrefsNode, float a_measurementToolLineThickness) {
      // Float thickness with default 1, also in the Tools node; values are not range-checked.
      getToolsNode(a_PrefsNode).putFloat("Measurement Tool Line Thickness", a_measurementToolLineThickness, getMeasurementToolLineThickness(a_PrefsNode));
   }

   public static float getMeasurementToolLineThickness(PreferenceNodeInterface a_PrefsNode) {
      return getToolsNode(a_PrefsNode).getFloat("Measurement Tool Line Thickness", 1);
   }

   public static void setMeasurementToolSelectedPointColor(PreferenceNodeInterface a_PrefsNode, Color a_Color) {
      // Colours are stored as a single packed int from getRGB. The prior value is the read-back
      // colour's RGB, so it equals the default colour's RGB when nothing is stored yet.
      getToolsNode(a_PrefsNode).putInt("Measurement Tool Selected Point Color", a_Color.getRGB(), getMeasurementToolSelectedPointColor(a_PrefsNode).getRGB());
   }

   public static Color getMeasurementToolSelectedPointColor(PreferenceNodeInterface a_PrefsNode) {
      // new Color(int) treats the stored int as opaque RGB, so any alpha in the stored value is
      // dropped on read. The default is MeasurementTool.SELECTED_COLOR.
      return new Color(getToolsNode(a_PrefsNode).getInt("Measurement Tool Selected Point Color", MeasurementTool.SELECTED_COLOR.getRGB()));
   }


   public static void setMeasurementToolSelectedColour(PreferenceNodeInterface a_PrefsNode, Color a_colour) {
      getToolsNode(a_PrefsNode).putInt("Measurement Tool Selected Colour", a_colour.getRGB(), getMeasurementToolSelectedColour(a_PrefsNode).getRGB());
   }

   public static Color getMeasurementToolSelectedColour(PreferenceNodeInterface a_PrefsNode) {
      // This "Selected Colour" key defaults to ACTIVE_COLOR, while SELECTED_COLOR is the default
      // of the separate selected-point key above.
      return new Color(getToolsNode(a_PrefsNode).getInt("Measurement Tool Selected Colour", MeasurementTool.ACTIVE_COLOR.getRGB()));
   }

   public static void setMeasurementToolUnselectedColour(PreferenceNodeInterface a_PrefsNode, Color a_colour) {
      getToolsNode(a_PrefsNode).putInt("Measurement Tool Unselected Colour", a_colour.getRGB(), getMeasurementToolUnselectedColour(a_PrefsNode).getRGB());
   }

   public static Color getMeasurementToolUnselectedColour(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to MeasurementTool.NORMAL_COLOR when absent.
      return new Color(getToolsNode(a_PrefsNode).getInt("Measurement Tool Unselected Colour", MeasurementTool.NORMAL_COLOR.getRGB()));
   }

   public static void setLinearMeasurementToolDashedLine(PreferenceNodeInterface a_PrefsNode, boolean b) {
      getToolsNode(a_PrefsNode).putBoolean("Linear Measurement Tool Dashed Line", b, isLinearMeasurementToolDashedLine(a_PrefsNode));
   }

   public static boolean isLinearMeasurementToolDashedLine(PreferenceNodeInterface a_PrefsNode) {
      // The dashed-line flag defaults to true; the dynamic-units and temporary-lines flags below
      // default to false.
      return getToolsNode(a_PrefsNode).getBoolean("Linear Measurement Tool Dashed Line", true);
   }

   public static void setLinearMeasurementToolDynamicUnits(PreferenceNodeInterface a_PrefsNode, boolean b) {
      getToolsNode(a_PrefsNode).putBoolean("Linear Measurement Tool Dynamic Units", b, isLinearMeasurementToolDynamicUnits(a_PrefsNode));
   }

   public static boolean isLinearMeasurementToolDynamicUnits(PreferenceNodeInterface a_PrefsNode) {
      return getToolsNode(a_PrefsNode).getBoolean("Linear Measurement Tool Dynamic Units", false);
   }

   public static void setLinearMeasurementToolTemporaryLines(PreferenceNodeInterface a_PrefsNode, boolean b) {
      getToolsNode(a_PrefsNode).putBoolean("Linear Measurement Tool Temporary Lines", b, isLinearMeasurementToolTemporaryLines(a_PrefsNode));
   }

   public static boolean isLinearMeasurementToolTemporaryLines(PreferenceNodeInterface a_PrefsNode) {
     return getToolsNode(a_PrefsNode).getBoolean("Linear Measurement Tool Temporary Lines", false);
   }

   /**
    * Built once during class initialisation from the composite screen. The screen configuration
    * must therefore be available the first time any member of this class is used. The main-window
    * getters share this object for their defaults.
    */
   private static final WindowStats mainWindowStats = new WindowStats(GuiUtilities.getScreenConfiguration().getCompositeScreen());

   static PreferenceNodeInterface getGuiNode(PreferenceNodeInterface a_PrefsNode) {
      // Package-visible, so other classes in this package can reach the same "/Gui" child node.
      return a_PrefsNode.preferenceNodeInterface("/Gui");
   }
   
   private static PreferenceNodeInterface getAdvancedVisualizationNode(PreferenceNodeInterface a_PrefsNode) {
      // Holds only the reformat slice-thickness setting in this class.
      return a_PrefsNode.preferenceNodeInterface("/AdvancedVisualization");
   }

   public static boolean isMainWindowMaximized(PreferenceNodeInterface a_PrefsNode) {
      // The default depends on the shared window statistics. When getMaximizedBounds() returns
      // null, the window defaults to maximized; otherwise it defaults to not maximized.
      return getGuiNode(a_PrefsNode).getBoolean("Main Window Maximized", null == mainWindowStats.getMaximizedBounds());
   }

   public static void setMainWindowMaximized(PreferenceNodeInterface a_PrefsNode, boolean a_mainWindowMaximized) {
      getGuiNode(a_PrefsNode).putBoolean("Main Window Maximized", a_mainWindowMaximized, isMainWindowMaximized(a_PrefsNode));
   }

   public static Rectangle2D.Double getMainWindowBounds(PreferenceNodeInterface a_PrefsNode) {
      PreferenceNodeInterface gui = getGuiNode(a_PrefsNode);
      // Bounds are stored as fractions of the screen size. For example, a default x of 192 pixels
      // on a 1920-pixel-wide screen gives a default of 0.1.
      double x = gui.getDouble("Main Window X", mainWindowStats.getDefaultBounds().getX() / GuiUtilities.getScreenSize().getWidth());
      double y = gui.getDouble("Main Window Y", mainWindowStats.getDefaultBounds().getY() / GuiUtilities.getScreenSize().getHeight());
      // Width is divided by screen width the same way: a default width of 1536 pixels on a
      // 1920-pixel-wide screen gives 0.8.
      double w = gui.getDouble("Main Window Width", mainWindowStats.getDefaultBounds().getWidth() / GuiUtilities.getScreenSize().getWidth());
      double h = gui.getDouble("Main Window Height", mainWindowStats.getDefaultBounds().getHeight() / GuiUtilities.getScreenSize().getHeight());

      // The rectangle holds screen fractions, not pixels; callers must multiply by the screen size
      // to place the window.
      return new Rectangle2D.Double(x, y, w, h);
   }

   public static void setMainWindowBounds(PreferenceNodeInterface a_PrefsNode, Rectangle2D.Double a_mainWindowBounds) {
      // The saver runs inside an atomic commit on the passed node, so the values it writes change
      // together. Unlike the single-value setters, no prior value is read here.
      a_PrefsNode.runAtomicCommit(new MainWindowBoundsSaver(a_PrefsNode, a_mainWindowBounds));
   }
   public static int getNumberOfMonitors(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to 1 monitor.
      return getGuiNode(a_PrefsNode).getInt("Number of Monitors", 1);
   }

   public static void setNumberOfMonitors(PreferenceNodeInterface a_PrefsNode, int a_numberOfMonitors) {
      getGuiNode(a_PrefsNode).putInt("Number of Monitors", a_numberOfMonitors, getNumberOfMonitors(a_PrefsNode));
   }

   public static boolean hasMultipleMonitors(PreferenceNodeInterface a_PrefsNode) {
      // Any stored count of 1 or less, including 0 or a negative value, is treated as a single
      // monitor.
      return getNumberOfMonitors(a_PrefsNode) > 1;
   }

   public static String getToolbarLocation(PreferenceNodeInterface a_PrefsNode) {
      // Stored as a plain string, defaulting to "NORTH"; the setter does not check it.
      return getGuiNode(a_PrefsNode).get("Toolbar Location", "NORTH");
   }

   public static void setToolbarLocation(PreferenceNodeInterface a_PrefsNode, String a_toolbarLocation) {
      getGuiNode(a_PrefsNode).put("Toolbar Location", a_toolbarLocation, getToolbarLocation(a_PrefsNode));
   }

   public static boolean isShowToolbar(PreferenceNodeInterface a_PrefsNode) {
      return getGuiNode(a_PrefsNode).getBoolean("Show Toolbar", true);
   }

   public static void toggleShowToolbar(PreferenceNodeInterface a_PrefsNode) {
      // Reads the flag and then writes its negation through setShowToolbar, as two separate calls.
      setShowToolbar(a_PrefsNode, !isShowToolbar(a_PrefsNode));
   }

   public static void setShowToolbar(PreferenceNodeInterface a_PrefsNode, boolean a_showToolbar) {
      getGuiNode(a_PrefsNode).putBoolean("Show Toolbar", a_showToolbar, isShowToolbar(a_PrefsNode));
   }

   public static boolean isShowStatusbar(PreferenceNodeInterface a_PrefsNode) {
      // The getter, the setter and the toggle all rely on this exact key string. Editing it in one
      // place only would orphan the stored value.
      return getGuiNode(a_PrefsNode).getBoolean("Show Stuatsbar", true);
   }

   public static void setShowStatusbar(PreferenceNodeInterface a_PrefsNode, boolean a_showStatusbar) {
      getGuiNode(a_PrefsNode).putBoolean("Show Stuatsbar", a_showStatusbar, isShowStatusbar(a_PrefsNode));
   }

   public static void toggleShowStatusbar(PreferenceNodeInterface a_PrefsNode) {
      // Same read-then-write toggle as toggleShowToolbar, going through setShowStatusbar.
      setShowStatusbar(a_PrefsNode, !isShowStatusbar(a_PrefsNode));
   }

   public static boolean isToolbarHidden(PreferenceNodeInterface a_PrefsNode) {
      // The hidden flag is stored separately from "Show Toolbar"; the two keys are read and
      // written independently.
      return getGuiNode(a_PrefsNode).getBoolean("Toolbar Hidden", false);
   }

   public static void setToolbarHidden(PreferenceNodeInterface a_PrefsNode, boolean a_hidden) {
      getGuiNode(a_PrefsNode).putBoolean("Toolbar Hidden", a_hidden, isToolbarHidden(a_PrefsNode));
   }

   public static boolean isStatusbarHidden(PreferenceNodeInterface a_PrefsNode) {
      return getGuiNode(a_PrefsNode).getBoolean("Statusbar Hidden", false);
   }

   public static void setStatusbarHidden(PreferenceNodeInterface a_PrefsNode, boolean a_hidden) {
      getGuiNode(a_PrefsNode).putBoolean("Statusbar Hidden", a_hidden, isStatusbarHidden(a_PrefsNode));
   }

   public static boolean isTooltipEnabled(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to true, so tooltips are on unless turned off.
      return getGuiNode(a_PrefsNode).getBoolean("Tooltip Enabled", true);
   }

   public static void setTooltipEnabled(PreferenceNodeInterface a_PrefsNode, boolean a_showToolTips) {
      getGuiNode(a_PrefsNode).putBoolean("Tooltip Enabled", a_showToolTips, isTooltipEnabled(a_PrefsNode));
   }

   public static boolean isRadialMenuEnabled(PreferenceNodeInterface a_PrefsNode) {
      // Stored in the Tools node, not the Gui node; defaults to true.
      return getToolsNode(a_PrefsNode).getBoolean("Radial Menu Enabled", true);
   }

   public static void setRadialMenuEnabled(PreferenceNodeInterface a_PrefsNode, boolean a_showRadialMenus) {
      getToolsNode(a_PrefsNode).putBoolean("Radial Menu Enabled", a_showRadialMenus, isRadialMenuEnabled(a_PrefsNode));
   }

   public static boolean isViewportAffinityEnabled(PreferenceNodeInterface a_PrefsNode) {
      // The affinity flag and the locking flag below both sit in the Tools node and both default
      // to false.
      return getToolsNode(a_PrefsNode).getBoolean("Viewport Affinity Enabled", false);
   }

   public static void setViewportAffinityEnabled(PreferenceNodeInterface a_PrefsNode, boolean a_useViewportAffinity) {
      getToolsNode(a_PrefsNode).putBoolean("Viewport Affinity Enabled", a_useViewportAffinity, isViewportAffinityEnabled(a_PrefsNode));
   }

   public static boolean isViewportLockingEnabled(PreferenceNodeInterface a_PrefsNode) {
      return getToolsNode(a_PrefsNode).getBoolean("Viewport Locking Enabled", false);
   }

   public static void setViewportLockingEnabled(PreferenceNodeInterface a_PrefsNode, boolean a_enableViewportLocking) {
      getToolsNode(a_PrefsNode).putBoolean("Viewport Locking Enabled", a_enableViewportLocking, isViewportLockingEnabled(a_PrefsNode));
   }

   public static boolean isTargetViewportWindowEnabled(PreferenceNodeInterface a_PrefsNode) {
      // Stored in the Gui node and defaults to false.
      return getGuiNode(a_PrefsNode).getBoolean("Target Viewport Window Enabled", false);
   }

   public static void setTargetViewportWindowEnabled(PreferenceNodeInterface a_PrefsNode, boolean newValue) {
      getGuiNode(a_PrefsNode).putBoolean("Target Viewport Window Enabled", newValue, isTargetViewportWindowEnabled(a_PrefsNode));
   }

   public static int getTargetViewportWindowDisplayCondition(PreferenceNodeInterface prefsNode) {
      // An int condition with default 1; neither the getter nor the setter checks its range.
      return getGuiNode(prefsNode).getInt("Target Viewport Window Display Condition", 1);
   }

   public static void setTargetViewportWindowDisplayCondition(PreferenceNodeInterface prefsNode, int newValue) {
      getGuiNode(prefsNode).putInt("Target Viewport Window Display Condition", newValue, getTargetViewportWindowDisplayCondition(prefsNode));
   }

   public static String getPopupMenuMode(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to "Essential Tool Set", one of the three values the setter accepts.
      return getGuiNode(a_PrefsNode).get("Popup Menu Mode", "Essential Tool Set");
   }

   public static void setPopupMenuMode(PreferenceNodeInterface a_PrefsNode, String newPopupMenuMode) {
      // Only the three listed strings pass. Anything else throws before writing, and a null
      // argument throws a NullPointerException from the equals call.
      if (!newPopupMenuMode.equals("Complete Tool Set")
         && !newPopupMenuMode.equals("Essential Tool Set")
         && !newPopupMenuMode.equals("Minimum Tool Set")) {
         throw new IllegalArgumentException("Unknown Popup Menu Mode");
      }
      getGuiNode(a_PrefsNode).put("Popup Menu Mode", newPopupMenuMode, getPopupMenuMode(a_PrefsNode));
   }

   public static boolean isCollapsed(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to true, so the collapsed state applies until set otherwise.
      return getGuiNode(a_PrefsNode).getBoolean("Collapsed", true);
   }

   public static void setCollapsed(PreferenceNodeInterface a_PrefsNode, boolean a_collapsed) {
      getGuiNode(a_PrefsNode).putBoolean("Collapsed", a_collapsed, isCollapsed(getGuiNode(a_PrefsNode)));
   }

   public static float getMaximumSliceThicknessForReformat(PreferenceNodeInterface a_PrefsNode) {
      // Read from the AdvancedVisualization node; defaults to DEFAULT_MAX_REFORMAT_SLICE_THICKNESS
      // (10).
      return getAdvancedVisualizationNode(a_PrefsNode).getFloat("Maximum Slice Thickness for Reformat", ViewerPreferences.DEFAULT_MAX_REFORMAT_SLICE_THICKNESS);
   }
   
   public static void setMaximumSliceThicknessForReformat(PreferenceNodeInterface a_PrefsNode, float newMaxSliceThickness) {
      // Uses the two-argument putFloat, so unlike its neighbours it reads no prior value before
      // writing.
      getAdvancedVisualizationNode(a_PrefsNode).putFloat("Maximum Slice Thickness for Reformat", newMaxSliceThickness);
   }

   public static boolean isErrorMessageListDialogPopup(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to true.
      return getGuiNode(a_PrefsNode).getBoolean("Error Message List Dialog Popup", true);
   }

   public static void setErrorMessageListDialogPopup(PreferenceNodeInterface a_PrefsNode, boolean v) {
      getGuiNode(a_PrefsNode).putBoolean("Error Message List Dialog Popup", v, isErrorMessageListDialogPopup(getGuiNode(a_PrefsNode)));
   }

   public static boolean isPromptBeforeRetrieveOfflineImages(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to true, so the user is prompted until this is turned off.
      return getGuiNode(a_PrefsNode).getBoolean("Prompt Before Retrieve Offline Images", true);
   }

   public static void setPromptBeforeRetrieveOfflineImages(PreferenceNodeInterface a_PrefsNode, boolean v) {
      getGuiNode(a_PrefsNode).putBoolean("Prompt Before Retrieve Offline Images", v, isPromptBeforeRetrieveOfflineImages(getGuiNode(a_PrefsNode)));
   }

   public static OverlayDisplayMode getOfflineDataDialogStatus(PreferenceNodeInterface a_PrefsNode) {
      // The stored name is parsed, with "notset" used when the key is absent; isCannonical decides
      // whether the parsed mode is used directly.
      final OverlayDisplayMode v = OverlayDisplayMode.parse(getGuiNode(a_PrefsNode).get("Retrieving Offline Data Dialog status", "notset"));
      if (v.isCannonical()) {
         return v;
      }

      // Fall back to the older "in front" boolean setting
      if (getGuiNode(a_PrefsNode).getBoolean("Show Retrieving Offline Data dialog in front of MelvaVo", false)) {
         return OverlayDisplayMode.SHOW_IN_FRONT;
      }
      return OverlayDisplayMode.SHOW_BEHIND;
   }

   public static void setOfflineDataDialogStatus(PreferenceNodeInterface a_PrefsNode, OverlayDisplayMode v) {
      // The prior value is the resolved status, which may come from the older boolean key rather
      // than the new one.
      getGuiNode(a_PrefsNode).put("Retrieving Offline Data Dialog status", v.getName(), getOfflineDataDialogStatus(a_PrefsNode).getName());
   }

   public static boolean isViewportMultiselectionPersistence(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to false, so viewport multiselection is not kept by default.
      return getGuiNode(a_PrefsNode).getBoolean("Viewport multiselection persistence", false);
   }

   public static void setViewportMultiselectionPersistence(PreferenceNodeInterface a_PrefsNode, boolean v) {
      getGuiNode(a_PrefsNode).putBoolean("Viewport multiselection persistence", v, isViewportMultiselectionPersistence(getGuiNode(a_PrefsNode)));
   }

   public static double getHeaderInfoWindowWidth(PreferenceNodeInterface a_PrefsNode) {
      // The header info window defaults to 0.6 for width and height here, and to 0.5 for X and Y
      // below; none of these values are range-checked.
      return getGuiNode(a_PrefsNode).getDouble("Header Info Window Width", 0.6d);
   }

   public static void setHeaderInfoWindowWidth(PreferenceNodeInterface a_PrefsNode, double a_width) {
      getGuiNode(a_PrefsNode).putDouble("Header Info Window Width", a_width, getHeaderInfoWindowWidth(a_PrefsNode));
   }

   public static double getHeaderInfoWindowHeight(PreferenceNodeInterface a_PrefsNode) {
      return getGuiNode(a_PrefsNode).getDouble("Header Info Window Height", 0.6d);
   }

   public static void setHeaderInfoWindowHeight(PreferenceNodeInterface a_PrefsNode, double a_height) {
      getGuiNode(a_PrefsNode).putDouble("Header Info Window Height", a_height, getHeaderInfoWindowHeight(a_PrefsNode));
   }

   public static void setHeaderInfoWindowX(PreferenceNodeInterface a_PrefsNode, double a_x) {
      getGuiNode(a_PrefsNode).putDouble("Header Info Window X", a_x, getHeaderInfoWindowX(a_PrefsNode));
   }

   public static void setHeaderInfoWindowY(PreferenceNodeInterface a_PrefsNode, double a_y) {
      getGuiNode(a_PrefsNode).putDouble("Header Info Window Y", a_y, getHeaderInfoWindowY(a_PrefsNode));
   }

   public static double getHeaderInfoWindowX(PreferenceNodeInterface a_PrefsNode) {
      return getGuiNode(a_PrefsNode).getDouble("Header Info Window X", 0.5d);
   }

   public static double getHeaderInfoWindowY(PreferenceNodeInterface a_PrefsNode) {
      return getGuiNode(a_PrefsNode).getDouble("Header Info Window Y", 0.5d);
   }

   private static PreferenceNodeInterface getOverlayNode(PreferenceNodeInterface a_PrefsNode) {
      // Child node for overlay display settings, including the two colour sub-nodes further down.
      return a_PrefsNode.preferenceNodeInterface("/Gui/Overlay");
   }

   public static boolean isHideImageQualityIndicatorWhenAtFullResolution(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to false, so the quality indicator stays visible even at full resolution.
      return getOverlayNode(a_PrefsNode).getBoolean("Hide Image Quality Indicator When at Full Resolution", false);
   }

   public static void setHideImageQualityIndicatorWhenAtFullResolution(PreferenceNodeInterface a_PrefsNode, boolean b) {
      getOverlayNode(a_PrefsNode).putBoolean("Hide Image Quality Indicator When at Full Resolution", b, isHideImageQualityIndicatorWhenAtFullResolution(a_PrefsNode));
   }

   public static boolean isScaleRulersEnabled(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to true.
      return getOverlayNode(a_PrefsNode).getBoolean("Scale Rulers Enabled", true);
   }

   public static void setScaleRulersEnabled(PreferenceNodeInterface a_PrefsNode, boolean a_scaleRulersEnabled) {
      getOverlayNode(a_PrefsNode).putBoolean("Scale Rulers Enabled", a_scaleRulersEnabled, isScaleRulersEnabled(a_PrefsNode));
   }

   public static int getFontSize(PreferenceNodeInterface a_PrefsNode) {
      // An int with default 3; the setter stores any int unchecked.
      return getOverlayNode(a_PrefsNode).getInt("Font Size", 3);
   }

   public static void setFontSize(PreferenceNodeInterface a_PrefsNode, int a_fontSize) {
      getOverlayNode(a_PrefsNode).putInt("Font Size", a_fontSize, getFontSize(a_PrefsNode));
   }

   public static int getFontStyleIndex(PreferenceNodeInterface a_PrefsNode) {
      // Maps the stored string to an index: "Bold" gives 1, "Italic" gives 2, and anything else,
      // including "Plain" or a differently cased "BOLD", gives 0. These match java.awt.Font's
      // PLAIN, BOLD and ITALIC values.
      String value = getOverlayNode(a_PrefsNode).get("Font Style", "Plain");
      if (value.equals("Bold")) {
         return 1;
      } else if (value.equals("Italic")) {
         return 2;
      } else {
         return 0;
      }
   }
   private static String getFontStyle(PreferenceNodeInterface a_PrefsNode) {
      // Raw string read, used only as the prior value in setFontStyle.
      String value = getOverlayNode(a_PrefsNode).get("Font Style", "Plain");

      return value;
   }
   public static void setFontStyle(PreferenceNodeInterface a_PrefsNode, String a_fontStyle) {
      // Stores any string; a value other than "Bold" or "Italic" reads back as index 0 in
      // getFontStyleIndex.
      getOverlayNode(a_PrefsNode).put("Font Style", a_fontStyle, getFontStyle(a_PrefsNode));
   }

   public static int getDateFormatStyle(PreferenceNodeInterface a_PrefsNode) {
      // An int style with default 2; the setter does not validate it.
      return getOverlayNode(a_PrefsNode).getInt("Date Format Style", 2);
   }

   public static void setDateFormatStyle(PreferenceNodeInterface a_PrefsNode, int a_style) {
      getOverlayNode(a_PrefsNode).putInt("Date Format Style", a_style, getDateFormatStyle(a_PrefsNode));
   }

   public static int getTimeFormatStyle(PreferenceNodeInterface a_PrefsNode) {
      // Stored as the enum ordinal, default LOCALE_MEDIUM's ordinal. Reordering TimeFormat's
      // constants would change what existing stored ints mean.
      return getOverlayNode(a_PrefsNode).getInt("Time Format Style", TimeFormat.LOCALE_MEDIUM.ordinal());
   }

   public static void setTimeFormatStyle(PreferenceNodeInterface a_PrefsNode, int a_timeFormat) {
      getOverlayNode(a_PrefsNode).putInt("Time Format Style", a_timeFormat, getTimeFormatStyle(a_PrefsNode));
   }

   public static String getHighlightMode(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to "Date and Patient Overlays".
      return getOverlayNode(a_PrefsNode).get("Highlight Mode", "Date and Patient Overlays");
   }

   public static void setHighlightMode(PreferenceNodeInterface a_PrefsNode, String a_selectedHighlightMode) {
      // Only the two listed modes pass; anything else throws before the put, and null throws a
      // NullPointerException from equals.
      if (!a_selectedHighlightMode.equals("Date and Patient Overlays") && !a_selectedHighlightMode.equals("All Overlays")) {
         throw new IllegalArgumentException("Unknown Overlay Highlight Mode.");
      }
      getOverlayNode(a_PrefsNode).put("Highlight Mode", a_selectedHighlightMode, getHighlightMode(a_PrefsNode));
   }

   public static String getUpdateViewedStatusStrategy(PreferenceNodeInterface a_PrefsNode) {
      // Stored as an enum name, defaulting to ALL's name; the setter accepts any string without
      // checking it against the enum.
      return getOverlayNode(a_PrefsNode).get("Update Viewed Status Strategy", UpdateViewedStatusStrategy.ALL.name());
   }

   public static void setUpdateViewedStatusStrategy(PreferenceNodeInterface a_PrefsNode, String a_updateViewedStatusStrategy) {
      getOverlayNode(a_PrefsNode).put("Update Viewed Status Strategy", a_updateViewedStatusStrategy, getUpdateViewedStatusStrategy(a_PrefsNode));
   }

   public static Color getTextOverlayColour(PreferenceNodeInterface node) {
      // Each colour component is a separate int key in its own child node. The defaults are red 0,
      // green 156, blue 204, and the result is always opaque.
      final PreferenceNodeInterface colourNode = node.preferenceNodeInterface("/Gui/Overlay/TextOverlayColour");
      return new Color(
         colourNode.getInt("Red", 0),
         colourNode.getInt("Green", 156),
         colourNode.getInt("Blue", 204));
   }

   public static void setTextOverlayColour(PreferenceNodeInterface node, Color colour) {
      // Skips the commit when the colour equals the current one, so choosing a value equal to the
      // defaults while nothing is stored writes nothing. Color.equals includes alpha, so a
      // translucent colour with the same RGB still triggers a write.
      if (!colour.equals(getTextOverlayColour(node))) {
         commitColour(node.preferenceNodeInterface("/Gui/Overlay/TextOverlayColour"), colour);
      }
   }

   public static Color getImageOrientationTextColour(PreferenceNodeInterface node) {
      // The getter and setter must use this exact child path, or reads and writes go to different
      // nodes. The default components are red 183, green 126, blue 16.
      final PreferenceNodeInterface colourNode = node.preferenceNodeInterface("/Gui/Overlay/ImageOrentationTextColour");
      return new Color(
         colourNode.getInt("Red", 183),
         colourNode.getInt("Green", 126),
         colourNode.getInt("Blue", 16));
   }

   public static void setImageOrientationTextColour(PreferenceNodeInterface node, Color colour) {
      // Same equality guard as setTextOverlayColour: writes happen only when the colour differs
      // from what the getter returns.
      if (!colour.equals(getImageOrientationTextColour(node))) {
         commitColour(node.preferenceNodeInterface("/Gui/Overlay/ImageOrentationTextColour"), colour);
      }
   }

   /**
    * We want the RGB values to be updated atomically.
    */
   private static void commitColour(PreferenceNodeInterface node, Color colour) {
      // The saver runs inside an atomic commit on the colour child node itself, not on the root
      // node.
      node.runAtomicCommit(new ColourPreferenceSaver(node, colour));
   }

   private static PreferenceNodeInterface getImagingNode(PreferenceNodeInterface a_PrefsNode) {
      return a_PrefsNode.preferenceNodeInterface("/Imaging");
   }

   public static int getMaxImageUpdateDistance(PreferenceNodeInterface a_PrefsNode) {
      // An int distance with default 20 under the Imaging node.
      return getImagingNode(a_PrefsNode).getInt("Max Image Update Distance", 20);
   }

   public static void setMaxImageUpdateDistance(PreferenceNodeInterface a_PrefsNode, int a_maxImageUpdateDistance) {
      getImagingNode(a_PrefsNode).putInt("Max Image Update Distance", a_maxImageUpdateDistance, getMaxImageUpdateDistance(a_PrefsNode));
   }

   public static void saveTaskManagerFrame(PreferenceNodeInterface a_PrefsNode, MelvaVo.ViewerContext a_CurrentContext) {
      // The context's window bounds go into the "/Gui/TaskManagerFrame" child; the parameter order
      // is the reverse of loadTaskManagerFrame.
      PreferenceUtils.saveWindowBounds(a_CurrentContext, a_PrefsNode.preferenceNodeInterface("/Gui/TaskManagerFrame"));
   }

   /**
    * Restores from the "/Gui/TaskManagerFrame" child that the save method writes to.
    */
   public static void loadTaskManagerFrame(MelvaVo.ViewerContext a_CurrentContext, PreferenceNodeInterface a_PrefsNode) {
      PreferenceUtils.restoreWindowBounds(a_CurrentContext, a_PrefsNode.preferenceNodeInterface("/Gui/TaskManagerFrame"));
   }
   
   // LookAndFeel
   private static PreferenceNodeInterface getLookAndFeelNode(PreferenceNodeInterface a_PrefsNode) {
      return a_PrefsNode.preferenceNodeInterface("/LookAndFeel");
   }

   public static FontUIResource getLookAndFeelFont(PreferenceNodeInterface a_PrefsNode) {
      // Only the font size is stored; absent, it defaults to FONT12's size.
      final int fontSize = getLookAndFeelNode(a_PrefsNode).getInt("LF Font Size", SyrobexTheme.FONT12.getSize());
      // The first supported font with a matching size wins; a stored size that no supported font
      // has falls back to FONT12.
      for (final FontUIResource font : SyrobexTheme.SUPPORTED_THEME_FONTS) {
         if (font.getSize() == fontSize) {
            return font;
         }
      }
      return SyrobexTheme.FONT12;
   }

   public static void setLookAndFeelFont(PreferenceNodeInterface a_PrefsNode, FontUIResource font) {
      // The prior value is the resolved font's size, which is FONT12's size when the stored size
      // was unsupported.
      getLookAndFeelNode(a_PrefsNode).putInt("LF Font Size", font.getSize(), getLookAndFeelFont(a_PrefsNode).getSize());
   }

   public static Theme getLookAndFeelTheme(PreferenceNodeInterface a_PrefsNode) {
      // Stored by the theme's name field, with the DARK theme's name as the default; Theme.toTheme
      // turns the string back into a Theme.
      return Theme.toTheme(getLookAndFeelNode(a_PrefsNode).get("LF Theme", Theme.DARK.mName));
   }

   public static void setLookAndFeelTheme(PreferenceNodeInterface a_PrefsNode, Theme theme) {
      // The prior value is the name of the theme the getter resolves, not necessarily the raw
      // stored string.
      getLookAndFeelNode(a_PrefsNode).put("LF Theme", theme.mName, getLookAndFeelTheme(a_PrefsNode).mName);
   }

   // Sequence Protocols
   public static PreferenceNodeInterface getSequenceProtocolsNode(PreferenceNodeInterface a_PrefsNode) {
      // Public, so callers can store their own keys under "/Sequence Protocols".
      return a_PrefsNode.preferenceNodeInterface("/Sequence Protocols");
   }

   // Mammography
   private static PreferenceNodeInterface getMammographyNode(PreferenceNodeInterface a_PrefsNode) {
      return a_PrefsNode.preferenceNodeInterface("/Mammography");
   }

   public static void setAnatomicalOrientation(PreferenceNodeInterface a_prefsNode, AnatomicalOrientation anatomicalOrientation) {
      // Stored by enum name; the prior value is the resolved orientation's name, which is VENTRAL
      // when nothing usable is stored.
      getMammographyNode(a_prefsNode).put("Anatomical Orientation", anatomicalOrientation.name(), getAnatomicalOrientation(a_prefsNode).name());
   }

   public static AnatomicalOrientation getAnatomicalOrientation(PreferenceNodeInterface a_prefsNode) {
      // The default passed to get is null. Any null result from lookup, whatever string was
      // stored, falls back to VENTRAL below.
      AnatomicalOrientation anatomicalOrientation = AnatomicalOrientation.lookup(getMammographyNode(a_prefsNode).get("Anatomical Orientation", null));
      if (anatomicalOrientation == null) {
         anatomicalOrientation = AnatomicalOrientation.VENTRAL;
      }
      return anatomicalOrientation;
   }

   private static final double ZERO_VALUE = 0.0d;

   public static double getProtocolWindowX(PreferenceNodeInterface a_PrefsNode) {
      // Protocol window X and Y both default to ZERO_VALUE (0.0).
      return getGuiNode(a_PrefsNode).getDouble("Protocol Window X", ZERO_VALUE);
   }

   public static void setProtocolWindowX(PreferenceNodeInterface a_PrefsNode, double a_protocolWindowX) {
      getGuiNode(a_PrefsNode).putDouble("Protocol Window X", a_protocolWindowX, getProtocolWindowX(a_PrefsNode));
   }

   public static double getProtocolWindowY(PreferenceNodeInterface a_PrefsNode) {
      return getGuiNode(a_PrefsNode).getDouble("Protocol Window Y", ZERO_VALUE);
   }

   public static void setProtocolWindowY(PreferenceNodeInterface a_PrefsNode, double a_protocolWindowY) {
      getGuiNode(a_PrefsNode).putDouble("Protocol Window Y", a_protocolWindowY, getProtocolWindowY(a_PrefsNode));
   }

   public static double getProtocolWindowWidth(PreferenceNodeInterface a_PrefsNode) {
      // The default width fraction comes from scaleForScreenDimension applied to the current
      // screen width.
      return getGuiNode(a_PrefsNode).getDouble("Protocol Window Width", scaleForScreenDimension(GuiUtilities.getScreenSize().width));
   }

   // Returns the fraction of the screen dimension covered by 1600 pixels, capped at 1.0.
   // Screens smaller than 1600 pixels (or with no known size) get 1.0.
   private static double scaleForScreenDimension(int dimension) {
      // For example, 1920 gives 1600/1920 ≈ 0.833, 2560 gives 0.625, 1280 gives 1.25 which is
      // capped to 1.0, and 0 gives 1.0.
      return dimension <= 0 ? 1.0 : Math.min(1600.0 / (double)dimension, 1.0);
   }

   public static void setProtocolWindowWidth(PreferenceNodeInterface a_PrefsNode, double a_protocolWindowWidth) {
      getGuiNode(a_PrefsNode).putDouble("Protocol Window Width", a_protocolWindowWidth, getProtocolWindowWidth(a_PrefsNode));
   }

   public static double getProtocolWindowHeight(PreferenceNodeInterface a_PrefsNode) {
      // Height uses the same rule: a 1200-pixel-high screen gives 1600/1200 ≈ 1.33, which is
      // capped to 1.0.
      return getGuiNode(a_PrefsNode).getDouble("Protocol Window Height", scaleForScreenDimension(GuiUtilities.getScreenSize().height));
   }

   public static void setProtocolWindowHeight(PreferenceNodeInterface a_PrefsNode, double a_protocolWindowHeight) {
      getGuiNode(a_PrefsNode).putDouble("Protocol Window Height", a_protocolWindowHeight, getProtocolWindowHeight(a_PrefsNode));
   }

   public static boolean isProtocolWindowMaximized(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to false.
      return getGuiNode(a_PrefsNode).getBoolean("Protocol Window Maximized", false);
   }

   public static void setProtocolWindowMaximized(PreferenceNodeInterface a_PrefsNode, boolean a_protocolWindowMaximized) {
      getGuiNode(a_PrefsNode).putBoolean("Protocol Window Maximized", a_protocolWindowMaximized, isProtocolWindowMaximized(a_PrefsNode));
   }

   // Smart tooltips
   private static PreferenceNodeInterface getSmartTooltipsNode(PreferenceNodeInterface a_PrefsNode) {
      return a_PrefsNode.preferenceNodeInterface("/Smart Tooltips");
   }

   public static void setSmartTooltip(PreferenceNodeInterface a_PrefsNode, String a_Key, boolean a_Value) {
      // The key is supplied by the caller, so each tooltip gets its own boolean under "/Smart
      // Tooltips".
      getSmartTooltipsNode(a_PrefsNode).putBoolean(a_Key, a_Value, isSmartTooltip(a_PrefsNode, a_Key));
   }

   public static boolean isSmartTooltip(PreferenceNodeInterface a_PrefsNode, String a_Key) {
      // Any key never written reads as false.
      return getSmartTooltipsNode(a_PrefsNode).getBoolean(a_Key, false);
   }

   // Print
   private static PreferenceNodeInterface getPrintNode(PreferenceNodeInterface a_PrefsNode) {
      return a_PrefsNode.preferenceNodeInterface("/Print");
   }

   public static boolean isIncludeHeader(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to true, so printed output includes the header unless turned off.
      return getPrintNode(a_PrefsNode).getBoolean("Include Header", true);
   }

   public static void setIncludeHeader(PreferenceNodeInterface a_PrefsNode, boolean a_NewIncludeHeader) {
      getPrintNode(a_PrefsNode).putBoolean("Include Header", a_NewIncludeHeader, isIncludeHeader(a_PrefsNode));
   }
   // KeyBoard
   private static PreferenceNodeInterface getKeyboardNode(PreferenceNodeInterface a_PrefsNode) {
      return a_PrefsNode.preferenceNodeInterface("/Keyboard");
   }

   public static SeriesMonitorLayoutPolicy getSeriesMonitorLayoutPolicy(PreferenceNodeInterface a_PrefsNode) {
      // Stored by enum name in the Keyboard node. safeValueOf parses it, with
      // seriesMonitorLayoutPolicyDefault's name as the default when absent.
      return SeriesMonitorLayoutPolicy.safeValueOf(getKeyboardNode(a_PrefsNode).get("Series Monitor Layout Policy", ViewerPreferences.seriesMonitorLayoutPolicyDefault.name()));
   }

   public static void setSeriesMonitorLayoutPolicy(PreferenceNodeInterface a_PrefsNode, SeriesMonitorLayoutPolicy a_LayoutPolicy) {
      // The prior value is the resolved policy's name, not the raw stored string.
      getKeyboardNode(a_PrefsNode).put("Series Monitor Layout Policy", a_LayoutPolicy.name(), getSeriesMonitorLayoutPolicy(a_PrefsNode).name());
   }

   // KeyImagesLayout
   private static PreferenceNodeInterface getKeyImagesLayoutNode(PreferenceNodeInterface a_PrefsNode) {
      return a_PrefsNode.preferenceNodeInterface("/KeyImagesLayout");
   }

   public static boolean isTile(PreferenceNodeInterface a_PrefsNode) {
      // Defaults to false under the KeyImagesLayout node.
      return getKeyImagesLayoutNode(a_PrefsNode).getBoolean("Tile", false);
   }

   public static void setTile(PreferenceNodeInterface a_PrefsNode, boolean a_NewTile) {
      getKeyImagesLayoutNode(a_PrefsNode).putBoolean("Tile", a_NewTile, isTile(a_PrefsNode));
   }

   public static boolean isUseOrderLinkingForImageNavigation(PreferenceNodeInterface node) {
      // Stored in the Gui node and defaults to true.
      return getGuiNode(node).getBoolean("Use Order Linking For Image Navigation",
         true); 
   }
   
   public static void setUseOrderLinkingForImageNavigation(PreferenceNodeInterface node, boolean useOrderLinkingForImageNavigation) {
      getGuiNode(node).putBoolean(
         "Use Order Linking For Image Navigation", 
         useOrderLinkingForImageNavigation,
         isUseOrderLinkingForImageNavigation(node));
   }
   
   public static boolean isUseOrderDatasetsChronologically(PreferenceNodeInterface node) {
      // Stored in the Gui node and defaults to false.
      return getGuiNode(node).getBoolean("Use Order Datasets Chronologically",
         false);
   }

   public static void setUseOrderDatasetsChronologically(PreferenceNodeInterface node, boolean useOrderDatasetsChronologically) {
      getGuiNode(node).putBoolean(
         "Use Order Datasets Chronologically", 
         useOrderDatasetsChronologically, 
         isUseOrderDatasetsChronologically(node));
   }

}
