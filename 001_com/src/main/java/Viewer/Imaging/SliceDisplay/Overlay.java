/*
 * Draws the text and indicator overlay of one slice viewport. Each paint reloads settings if the
 * tracked state has changed, clears the hit-test maps, and then takes one of three routes: a
 * centred subtitle for placeholder or message datasets, nothing when there is no valid image, or
 * corner text blocks. Those blocks are filled from the configured tag lists, the indicator row,
 * painter labels and extra texts, then drawn, followed by the optional box indicator and
 * orientation letters. All edge and inset geometry is derived from the viewport clip and the
 * character size that updateFont measures, so updateFont must run before paint for text to be
 * spaced by the real font. The bounds maps emptied at each paint are the ones read by hover,
 * text-at-point lookups and the key/value map that getColourValue reads.
 */
package Viewer.Imaging.SliceDisplay;

import DataStructures.CollectionUtilities;
import DataStructures.StateTracker;
import DataStructures.StateWatcher;

import MelvaVo.Series2;
import MelvaVo.StudyCategory;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageFlags;
import Viewer.Imaging.Dataset.MessageDataset;
import Viewer.Imaging.Dataset.PlaceholderDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.BoxIndicator;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.CachedOverlayRenderable;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.CharacterOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.FlagTextOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.LossyTriangleIndicator;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayHint;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.OverlayRenderable;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.PresentationStateWarningOverlay;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.QualityArcIndicator;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.RegistrationDataIndicator;
import Viewer.Util.ConfigurableValue;
import Viewer.Util.LogicalModality;
import Viewer.Util.LogicalModalityRegistry;

import com.archimed.dicom.DDict;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.ViewPortFontScaler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;

public class Overlay
{
   /**
    * Fraction of charWidth by which the left orientation letter sits inside the viewport's left
    * boundary.
    */
   private final static double labelInset = 0.2;
   /**
    * Fraction of the viewport size added to every inset; for example, a viewport 800 wide gets 12
    * pixels before any character-based margin.
    */
   public final static double marginRatio = 0.015;
   /**
    * Number of character heights, on top of the ratio margin, used to place the custom text's
    * anchor below the viewport top.
    */
   private static final double headerOffset = 1.1;

   /**
    * Identity-only key under which getColourValue looks up its colour in objectValues.
    */
   public final static Object colourKey = new Object();

   /**
    * getLineSpacing returns this fraction of charHeight; for example, a 20-pixel character height
    * gives 14.
    */
   private static final double lineSpacingFactor = 0.7;

   /**
    * Descriptors dropped by withoutExcluded when layoutText runs without the header, which is the
    * placeholder subtitle path.
    */
   private static final Collection excludedTags = new ArrayList();

   static
   {
      excludedTags.add(OverlayRegistry.compression);
      excludedTags.add(OverlayRegistry.imageSize);
      excludedTags.add(OverlayRegistry.zoomFactor);
   }

   private final SliceViewport viewModel;
   private final OverlayTextBuilder painter;
   /**
    * Watches the settings' state tracker; refreshIfChanged reloads every cached setting only when
    * it reports a change.
    */
   private final StateWatcher stateWatcher;
   private final OverlayConfig settings;
   private Font font;
   /**
    * Scale of the current font; updateFont compares a new scale against it to decide whether the
    * font and character metrics must be rebuilt.
    */
   private double fontScale;
   /**
    * Character height and width come from the font's maximum character bounds and drive all insets
    * and line spacing; they stay 0 until updateFont measures a font.
    */
   double charHeight;
   private double charWidth;
   private final OverlayState displayMode;

   /**
    * Holds the settings' line height and is passed to ViewPortFontScaler; a change in it forces
    * updateFont to rebuild the font.
    */
   private int viewPortZoom;
   private Color fgColor;
   private Color orientationColor;
   private int baseFontSize;
   /**
    * Text format name from settings; isPriorHighlighted treats the value "All Overlays" specially.
    */
   private String overlayGroup;

   /**
    * Descriptor lists for three corners, fetched from settings for the current logical modality
    * and replaced whole by refreshSettings.
    */
   private List topLeftTags;
   private List topRightTags;
   private List lowerRightTags;

   /**
    * Text drawn above the corner blocks on every paint; null means none.
    */
   private String customText = null;
   private DateFormat dateFormat = new SimpleDateFormat();
   private DateFormat timeFormat = new SimpleDateFormat();
   /**
    * Maps of descriptor to Rectangle (hover lookups), a separate descriptor map read by getTextAt,
    * and renderable to Rectangle; paint clears all three before drawing.
    */
   final Map tagBounds = Maps.newHashMap();
   final Map tagBoundsSnapshot = Maps.newHashMap();
   final Map rendererBounds = Maps.newHashMap();
   OverlayDescriptor hoveredTag = null;
   private OrientationIndicatorMode orientationIndicatorMode = OrientationIndicatorMode.OFF;
   /**
    * Renderables for this overlay; copyWithViewModel passes the same array to the copy.
    */
   OverlayRenderable[] overlayRenderables;
   /**
    * Values stored through putValue and its aliases, keyed by arbitrary objects such as colourKey,
    * descriptors or classes.
    */
   private final Map objectValues = Maps.newHashMap();
   private List extraTexts = Collections.emptyList();

   /**
    * Each overlay built through this constructor gets its own fresh set of default renderables.
    */
   public Overlay(SliceViewport model, OverlayConfig settings, boolean showLabels, OverlayState displayMode)
   {
      this(model, settings, showLabels, displayMode, createDefaultRenderables());
   }

   private Overlay(SliceViewport model, OverlayConfig settings, boolean showLabels, OverlayState displayMode,
                   OverlayRenderable[] overlayRenderables)
   {
      // Without labels the mode stays OFF; ALWAYS can only be reached later through
      // showOrientationIndicatorAlways.
      if (showLabels)
      {
         orientationIndicatorMode = OrientationIndicatorMode.WITH_DICOM_HEADER;
      }

      this.viewModel = model;
      this.settings = settings;
      this.displayMode = displayMode;
      // The fields must be assigned before initialize, because refreshSettings reads settings and,
      // through getLogicalModality, the view model.
      stateWatcher = new StateWatcher(this.settings.getStateTracker());
      painter = new OverlayTextBuilder(this, this.settings.getUnitProvider());
      this.overlayRenderables = overlayRenderables;
      initialize();
   }

   /**
    * Builds an overlay with no settings, painter or view model; the watcher is updated at once and
    * charWidth is fixed at 7 because no font is measured here.
    */
   protected Overlay()
   {
      stateWatcher = new StateWatcher(new StateTracker());
      stateWatcher.update();

      settings = null;
      painter = null;
      viewModel = null;
      charWidth = 7;
      displayMode = OverlayState.DEFAULT;
   }

   /**
    * Copies settings, display mode and the renderable array, and maps the orientation mode to a
    * boolean, so an ALWAYS source becomes WITH_DICOM_HEADER in the copy; custom text, extra texts,
    * stored values and font state are not carried over.
    */
   public static Overlay copyWithViewModel(Overlay overlay, SliceViewport activeModel)
   {
      return new Overlay(activeModel, overlay.getSettings(),
                         overlay.isOrientationIndicatorShown(),
                         overlay.displayMode,
                         overlay.overlayRenderables);
   }

   /**
    * Builds nine renderables in a fixed order, wrapping the first three in CachedOverlayRenderable
    * and adding two flag letters, the corner and position labels, and two warning or data
    * indicators.
    */
   private static OverlayRenderable[] createDefaultRenderables()
   {
      final List list = Lists.newArrayList();
      list.add( new CachedOverlayRenderable( new QualityArcIndicator() ) );
      list.add( new CachedOverlayRenderable( new LossyTriangleIndicator() ) );
      list.add( new CachedOverlayRenderable( new HiddenStateFilter() ) );
      list.add( new FlagTextOverlay( ImageFlags.FlagType.KEY_IMAGE, "K") );
      list.add( new FlagTextOverlay( ImageFlags.FlagType.TEACHING_CASE, "T") );
      list.add( createCornerLabel() );
      list.add( createPositionLabel() );
      list.add( new PresentationStateWarningOverlay() );
      list.add( new RegistrationDataIndicator() );
      return (OverlayRenderable[]) list.toArray( new OverlayRenderable[list.size()] );
   }

   static CharacterOverlay createCornerLabel()
   {
      return new CachedDatasetFilter( "C" );
   }

   static CharacterOverlay createPositionLabel()
   {
      return new EnabledFilter( "P" );
   }

   public void setCustomText(String customText)
   {
      this.customText = customText;
   }

   /**
    * refreshSettings runs first and the three corner lists are then reset to new empty lists;
    * fontScale starts at 1, the value updateFont first compares against.
    */
   private void initialize()
   {
      refreshSettings();
      fontScale = 1;
      topLeftTags = Lists.newArrayList();
      topRightTags = Lists.newArrayList();
      lowerRightTags = Lists.newArrayList();
   }

   OverlayState getDisplayMode()
   {
      return displayMode;
   }

   public OverlayConfig getSettings()
   {
      return settings;
   }

   /**
    * Returns null when the view model has no valid image or the active dataset view has no series;
    * the series is fetched before the image check.
    */
   public SeriesHeader getSeriesHeader()
   {
      final Series2 series = getDatasetContainer().getSeries();
      if (viewModel.hasValidImage() && (series != null))
      {
         return series.getSeriesHeader();
      }

      return null;
   }

   final ImageDataset getDataset()
   {
      return viewModel.getDatasetView();
   }

   final ImageId getImageId()
   {
      return viewModel.getCurrentImageId();
   }

   public SliceViewport getViewModel()
   {
      return viewModel;
   }

   final ImageDataset getDatasetContainer()
   {
      return viewModel.getActiveDatasetView();
   }

   /**
    * Normalises the current image id through the dataset view; paintOrientation then uses this id
    * against the active dataset view.
    */
   final ImageId getDatasetImageId()
   {
      return getDataset().normalizeImageId( getImageId() );
   }

   public boolean isOrientationIndicatorShown()
   {
      return orientationIndicatorMode != OrientationIndicatorMode.OFF;
   }

   public void showOrientationIndicatorAlways()
   {
      orientationIndicatorMode = OrientationIndicatorMode.ALWAYS;
   }

   /**
    * Returns the settings' hide-empty-elements flag for the current logical modality.
    */
   public boolean isLogicalModalityEnabled()
   {
      return settings.isHideEmptyElements(getLogicalModality());
   }

   /**
    * Null dates and times format to an empty string rather than failing.
    */
   String formatDate(Date date)
   {
      return (date != null) ? dateFormat.format(date) : "";
   }

   String formatTime(Date acquisitionDateTime)
   {
      return (acquisitionDateTime != null) ? timeFormat.format(acquisitionDateTime) : "";
   }

   /**
    * Falls back to UNKNOWN when there is no series header; otherwise the header's modality string
    * is turned into a Modality and mapped through the registry.
    */
   private LogicalModality getLogicalModality()
   {
      if (getSeriesHeader() == null)
      {
         return LogicalModality.UNKNOWN;
      }

      final Modality standardModality = Modality.getInstance(getSeriesHeader().getSeriesModality());

      return LogicalModalityRegistry.getInstance().getByDicomModality(standardModality);
   }

   /**
    * The watcher is updated before the reload so that the same change is not detected again on the
    * next call.
    */
   private void refreshIfChanged()
   {
      if (!stateWatcher.hasChanged())
      {
         return;
      }

      stateWatcher.update();
      refreshSettings();
   }

   /**
    * Copies every cached setting; the three tag lists are looked up for the logical modality
    * current at this moment.
    */
   private void refreshSettings()
   {
      viewPortZoom = settings.getLineHeight();
      fgColor = settings.getOverlayColor();
      orientationColor = settings.getTextColor();
      baseFontSize = settings.getFontSize();
      overlayGroup = settings.getTextFormat();
      topLeftTags = settings.getTopLeftOverlays(getLogicalModality());
      topRightTags = settings.getTopRightOverlays(getLogicalModality());
      lowerRightTags = settings.getLowerRightOverlays(getLogicalModality());
      dateFormat = settings.getDateFormat();
      timeFormat = settings.getTimeFormat();
   }

   public OverlayTextBuilder getPainter()
   {
      return painter;
   }

   /**
    * The order matters: settings are refreshed and the bounds maps cleared before anything is
    * drawn, so hit tests only see what this paint produces, and custom text is drawn in every
    * state.
    */
   public void paint(Graphics2D g, boolean header)
   {
      refreshIfChanged();
      tagBounds.clear();
      tagBoundsSnapshot.clear();
      rendererBounds.clear();
      g.setPaint(fgColor);
      paintCustomText(g);
      if (viewModel.isDatasetReady())
      {
         // The cast assumes that a ready dataset is always a PlaceholderDataset; any other type
         // throws ClassCastException.
         final PlaceholderDataset dataset = (PlaceholderDataset) getDataset();
         paintSubtitle(g, dataset.getSourceName(), dataset.isInstigated());
         return;
      }

      if (getDataset() instanceof MessageDataset)
      {
         final MessageDataset dataset = (MessageDataset) getDataset();
         paintSubtitle(g, dataset.getSourceName(), false);
         return;
      }

      if (!viewModel.hasValidImage())
      {
         return;
      }

      // The blocks follow createCornerLayouts' order, so OverlayHint positions index into this
      // list.
      final List blocks = createTextBlocks();
      if (header)
      {
         // With the header, the configured tags and the indicator row are laid out; without it,
         // only the indicator row goes into the lower-right block.
         layoutText(blocks, true);
         applyExtraTexts(blocks);
      }
      else
      {
         ((OverlayBlock) blocks.get(OverlayHint.OVERLAY_ROW_LOWER_RIGHT.getPosition())).addItem(new IndicatorRow(this));
         applyExtraTexts(blocks);
      }

      paintLabels(g, blocks);
      OverlayUtils.drawItems(g, blocks);
      // Layer index 2 gets a box indicator at the minimum margin on both axes, because getMargin
      // returns the same value.
      if (getViewModel().getLayerIndex() == 2)
      {
         final double x = getMinimumMargin();
         final double y = getMargin();
         new BoxIndicator().paint(this, g, x, y);
      }

      // Letters are drawn when the mode is ALWAYS, or WITH_DICOM_HEADER on a header paint, and
      // only for a Center anchor; for example, a showLabels overlay painted with header false
      // draws none.
      if (((orientationIndicatorMode == OrientationIndicatorMode.ALWAYS) ||
           ((orientationIndicatorMode == OrientationIndicatorMode.WITH_DICOM_HEADER) && header)) &&
          (AnchorPoint.Center == viewModel.getDisplayParameters().getAnchorPoint()))
      {
         paintOrientation(g);
      }

      // Restores the overlay colour, because paintOrientation leaves the orientation colour on the
      // graphics.
      g.setPaint(fgColor);
   }

   /**
    * Painter labels go into the lower-left block for a Center anchor and into the lower-right
    * block for any other anchor.
    */
   private void paintLabels(Graphics2D g, List blocks)
   {
      final List labels = painter.getOverlayText(g);
      if (getViewModel().getDisplayParameters().getAnchorPoint() == AnchorPoint.Center)
      {
         ((OverlayBlock) blocks.get(OverlayHint.OVERLAY_ROW_LOWER_LEFT.getPosition())).addAllItems(labels);
      }
      else
      {
         ((OverlayBlock) blocks.get(OverlayHint.OVERLAY_ROW_LOWER_RIGHT.getPosition())).addAllItems(labels);
      }
   }

   /**
    * Creates one empty block for each corner layout, keeping the layouts' order.
    */
   private List createTextBlocks()
   {
      final List blocks = Lists.newArrayList();
      for (final Object cornerLayout : createCornerLayouts())
      {
         final OverlayAnchor layout = (OverlayAnchor) cornerLayout;
         blocks.add(new OverlayBlock(layout, new ArrayList()));
      }

      return blocks;
   }

   public Color getForegroundColor()
   {
      return fgColor;
   }

   public double getLineSpacing()
   {
      return charHeight * lineSpacingFactor;
   }

   /**
    * The left edge with no character margin, but never less than 5; for example, a clip at x 0
    * that is 200 wide gives 3, so 5 is returned.
    */
   public double getMinimumMargin()
   {
      return Math.max(leftEdge(0), 5);
   }

   public double getMargin()
   {
      return getMinimumMargin();
   }

   /**
    * Null becomes an empty list; the items are copied and wrapped unmodifiable, so later changes
    * to the caller's list do not reach painting.
    */
   public void setExtraTexts(List items)
   {
      items = (items == null) ? Collections.emptyList() : items;
      extraTexts = Collections.unmodifiableList(new ArrayList(items));
   }

   /**
    * Works on local references so that excluding tags never changes the fields; withoutExcluded
    * returns a copy.
    */
   private void layoutText(List blocks, boolean header)
   {
      final AnchorPoint anchor = getViewModel().getDisplayParameters().getAnchorPoint();
      List topLeftTags = this.topLeftTags;
      List topRightTags = this.topRightTags;
      List lowerRightTags = this.lowerRightTags;
      if (!header)
      {
         topLeftTags = withoutExcluded(topLeftTags);
         topRightTags = withoutExcluded(topRightTags);
         lowerRightTags = withoutExcluded(lowerRightTags);
      }

      ((OverlayBlock) blocks.get(OverlayHint.OVERLAY_ROW_TOP_LEFT.getPosition())).addAllItems(collectBounds(topLeftTags));
      ((OverlayBlock) blocks.get(OverlayHint.OVERLAY_ROW_LOWER_RIGHT.getPosition())).addAllItems(collectBounds(lowerRightTags));

      // With a Center anchor the top-right tags get their own block; otherwise they are appended
      // to the top-left block after its own tags.
      if (anchor == AnchorPoint.Center)
      {
         ((OverlayBlock) blocks.get(OverlayHint.OVERLAY_ROW_TOP_RIGHT.getPosition())).addAllItems(collectBounds(topRightTags));
      }
      else
      {
         ((OverlayBlock) blocks.get(OverlayHint.OVERLAY_ROW_TOP_LEFT.getPosition())).addAllItems(collectBounds(topRightTags));
      }

      // Placeholder datasets get no indicator row; elsewhere it is inserted ahead of the
      // lower-right tags.
      if (!(getDataset() instanceof PlaceholderDataset))
      {
         final OverlayBlock blockItems = (OverlayBlock) blocks.get(OverlayHint.OVERLAY_ROW_LOWER_RIGHT.getPosition());
         blockItems.insertItem(0, new IndicatorRow(this));
      }
   }

   private void applyExtraTexts(List blocks)
   {
      OverlayUtils.addRenderables(blocks, extraTexts);
   }

   /**
    * For Center or corner anchors, returns four layouts in the order top-left, top-right,
    * bottom-right, bottom-left; other anchors get three layouts along the side opposite the
    * transformed anchor.
    */
   private List createCornerLayouts()
   {
      final List layouts = Lists.newArrayList();
      final DisplayParameters display = getViewModel().getDisplayParameters();
      final AnchorPoint anchor = display.getAnchorPoint();
      final Set finalSet = CollectionUtilities.finalSet(AnchorPoint.BottomLeft, AnchorPoint.BottomRight,
                                                        AnchorPoint.TopLeft, AnchorPoint.TopRight, AnchorPoint.Center);
      if (finalSet.contains(anchor))
      {
         // The trailing numbers are 1 on left or top sides, -1 on right or bottom sides, and 0 at
         // the mid positions.
         layouts.add(new OverlayAnchor(leftEdge(0), topEdge(0), 1, 1));
         layouts.add(new OverlayAnchor(rightEdge(0), topEdge(0), -1, 1));
         layouts.add(new OverlayAnchor(rightEdge(0), bottomEdge(0), -1, -1));
         layouts.add(new OverlayAnchor(leftEdge(0), bottomEdge(0), 1, -1));
      }
      else
      {
         // Left puts the blocks on the right edge, Right on the left edge, Bottom along the top
         // and Top along the bottom; the middle block sits at half of the bottom or right edge
         // coordinate.
         final AnchorPoint transformed = OverlayUtils.getAnchorPosition(display);
         if (transformed == AnchorPoint.Left)
         {
            layouts.add(new OverlayAnchor(rightEdge(0), topEdge(0), -1, 1));
            layouts.add(new OverlayAnchor(rightEdge(0), bottomEdge(0) / 2, -1, 0));
            layouts.add(new OverlayAnchor(rightEdge(0), bottomEdge(0), -1, -1));
         }
         else if (transformed == AnchorPoint.Right)
         {
            layouts.add(new OverlayAnchor(leftEdge(0), topEdge(0), 1, 1));
            layouts.add(new OverlayAnchor(leftEdge(0), bottomEdge(0) / 2, 1, 0));
            layouts.add(new OverlayAnchor(leftEdge(0), bottomEdge(0), 1, -1));
         }
         else if (transformed == AnchorPoint.Bottom)
         {
            layouts.add(new OverlayAnchor(leftEdge(0), topEdge(0), 1, 1));
            layouts.add(new OverlayAnchor(rightEdge(0) / 2, topEdge(0), 0, 1));
            layouts.add(new OverlayAnchor(rightEdge(0), topEdge(0), -1, 1));
         }
         else
         {
            if (transformed != AnchorPoint.Top)
            {
               // Any transformed anchor other than the four sides is rejected with an
               // IllegalStateException.
               throw new IllegalStateException("Unsupported transformed anchor point " + transformed);
            }

            layouts.add(new OverlayAnchor(leftEdge(0), bottomEdge(0), 1, -1));
            layouts.add(new OverlayAnchor(rightEdge(0) / 2, bottomEdge(0), 0, -1));
            layouts.add(new OverlayAnchor(rightEdge(0), bottomEdge(0), -1, -1));
         }
         return layouts;
      }
      return layouts;
   }

   /**
    * Turns each descriptor into an overlay item through an OverlayItemTransformer tied to this
    * overlay.
    */
   private List collectBounds(List descriptors)
   {
      return CollectionUtilities.collect(descriptors, new OverlayItemTransformer(this));
   }

   private static List withoutExcluded(List descriptors)
   {
      // Copies first so that the settings' list is left as it was; removeAll then drops every
      // occurrence of each excluded descriptor.
      descriptors = Lists.newArrayList(descriptors);
      descriptors.removeAll(excludedTags);
      return descriptors;
   }

   // Decides from the study category and the configured overlay group whether a tag is drawn
   // highlighted as a prior's.
   boolean isPriorHighlighted(OverlayDescriptor descriptor)
   {
      final StudyCategory category = getDisplayMode().getModality();
      // CURRENT studies never highlight; any category not tested below also returns false.
      if (category == StudyCategory.CURRENT)
      {
         return false;
      }

      // For another patient, a tag is highlighted when the group is "All Overlays" or the tag is
      // the primary tag or a base date/time tag.
      if (category == StudyCategory.DIFFERENT_PATIENT)
      {
         if (!"All Overlays".equals(overlayGroup) && !isTagPrimary(descriptor) && !isBaseTag(descriptor))
         {
            return false;
         }

         return true;
      }

      // For a new accession or OTHER, base tags always highlight; any other tag highlights only
      // when the group is "All Overlays" and it is not an extended tag.
      if ((category == StudyCategory.NEW_ACCESSION) || (category == StudyCategory.OTHER))
      {
         if ((!"All Overlays".equals(overlayGroup) || isExtendedTag(descriptor)) && !isBaseTag(descriptor))
         {
            return false;
         }

         return true;
      }

      return false;
   }

   /**
    * Without a series this is false; an accession mismatch flags only the secondary tag and a
    * patient id mismatch flags only the tertiary tag.
    */
   boolean isIdentifierMismatch(OverlayDescriptor descriptor)
   {
      final Series2 series = getDatasetContainer().getSeries();
      if (series == null)
      {
         return false;
      }

      if (series.hasAccessionMismatch() && isTagSecondary(descriptor))
      {
         return true;
      }

      if (series.hasPatientIdMismatch() && isTagTertiary(descriptor))
      {
         return true;
      }

      return false;
   }

   /**
    * Descriptors are compared by reference with whatever the registry returns for the name of a
    * fixed DDict tag.
    */
   private boolean isTagPrimary(OverlayDescriptor descriptor)
   {
      return descriptor == OverlayRegistry.getByName(DDict.getDescription(0x93));
   }

   private boolean isTagSecondary(OverlayDescriptor descriptor)
   {
      return descriptor == OverlayRegistry.getByName(DDict.getDescription(0x4d));
   }

   private boolean isTagTertiary(OverlayDescriptor descriptor)
   {
      return descriptor == OverlayRegistry.getByName(DDict.getDescription(0x94));
   }

   /**
    * Extended tags cover the primary and tertiary tags, three more DDict-named tags, the birthdate
    * and patient info.
    */
   private boolean isExtendedTag(OverlayDescriptor descriptor)
   {
      return isTagPrimary(descriptor) ||
             (descriptor == OverlayRegistry.getByName(DDict.getDescription(0x94))) ||
             (descriptor == OverlayRegistry.getByName(DDict.getDescription(0x9f))) ||
             (descriptor == OverlayRegistry.getByName(DDict.getDescription(0xb1))) ||
             (descriptor == OverlayRegistry.getByName(DDict.getDescription(0x9a))) ||
             (descriptor == OverlayRegistry.patientBirthdate) ||
             (descriptor == OverlayRegistry.patientInfo);
   }

   /**
    * Base tags are the series, study and acquisition date, time and date-time descriptors.
    */
   private boolean isBaseTag(OverlayDescriptor descriptor)
   {
      return (descriptor == OverlayRegistry.seriesDate) ||
             (descriptor == OverlayRegistry.seriesTime) ||
             (descriptor == OverlayRegistry.seriesDateTime) ||
             (descriptor == OverlayRegistry.studyDate) ||
             (descriptor == OverlayRegistry.studyTime) ||
             (descriptor == OverlayRegistry.studyDateTime) ||
             (descriptor == OverlayRegistry.acquisitionDateTime) ||
             (descriptor == OverlayRegistry.acquisitionDate) ||
             (descriptor == OverlayRegistry.acquisitionTime);
   }

   /**
    * The source name is centred in the viewport; an instigated placeholder also gets the corner
    * tags laid out without the excluded ones and with no indicator row.
    */
   private void paintSubtitle(Graphics2D g, String source, boolean instigating)
   {
      OverlayUtils.drawCenteredText(g, getViewportBounds().getSize(), source);
      if (instigating)
      {
         final List blocks = createTextBlocks();
         layoutText(blocks, false);
         OverlayUtils.drawItems(g, blocks);
      }
   }

   private void paintCustomText(Graphics2D g)
   {
      if (customText == null)
      {
         return;
      }

      // Centred horizontally, with the anchor at the top inset plus 1.1 character heights.
      OverlayUtils.drawTextAt(g, new OverlayAnchor(getViewportWidth() / 2, topEdge(headerOffset), 0, -1), customText);
   }

   private void paintOrientation(Graphics2D g)
   {
      // Without a known image orientation no letters are drawn.
      if (getDatasetContainer().getImageParameters(getDatasetImageId()).getImageGrid().isOrientationKnown() == false)
      {
         return;
      }
      // Screen steps of one pixel right and one pixel down are mapped to world directions; the
      // boolean picks the normal or the alternate label for each.
      final Coordinate4D xDelta = getTransformedDelta(getImageTransform(), new Point2D.Double(1, 0));
      final Coordinate4D yDelta = getTransformedDelta(getImageTransform(), new Point2D.Double(0, 1));

      final String xOrientation = OverlayUtils.getOrientationLabel(xDelta, false);
      final String xAlternateOrientation = OverlayUtils.getOrientationLabel(xDelta, true);
      final String yOrientation = OverlayUtils.getOrientationLabel(yDelta, false);
      final String yAlternateOrientation = OverlayUtils.getOrientationLabel(yDelta, true);

      g.setPaint(orientationColor);
      // The x label sits at the left middle, the alternate y label at the bottom centre on the
      // clip's lower boundary, the alternate x label at the right middle and the y label at the
      // top centre.
      OverlayUtils.drawTextAt(g, new OverlayAnchor(getViewportBounds().getX() + labelInset*charWidth, getViewportBounds().getY() + getViewportHeight() / 2, 1, 0), xOrientation);
      OverlayUtils.drawTextAt(g, new OverlayAnchor(getViewportBounds().getX() + getViewportWidth() / 2, getViewportBounds().getY() + getViewportBounds().getHeight(), 0, -1), yAlternateOrientation);
      OverlayUtils.drawTextAt(g, new OverlayAnchor(rightEdge(0), getViewportBounds().getY() + getViewportHeight() / 2, -1, 0), xAlternateOrientation);
      OverlayUtils.drawTextAt(g, new OverlayAnchor(getViewportBounds().getX() + getViewportWidth() / 2, topEdge(0), 0, 1), yOrientation);
   }

   /**
    * Ratio margin plus a character count; for example, width 1000, margin 2 and charWidth 8 give
    * 15 + 16 = 31.
    */
   double horizontalInset(double margin)
   {
      return marginRatio * getViewportBounds().getWidth() + margin * charWidth;
   }

   double verticalInset(double margin)
   {
      return marginRatio * getViewportBounds().getHeight() + margin * charHeight;
   }

   /**
    * Character size grown by the given fraction; an extra of 0.5 with charWidth 8 gives 12.
    */
   double scaledCharWidth(double extra)
   {
      return charWidth + extra * charWidth;
   }

   double scaledCharHeight(double extra)
   {
      return charHeight + extra * charHeight;
   }

   /**
    * The edge methods offset the clip's sides inward by the insets; right and bottom subtract from
    * the far side.
    */
   double leftEdge(double characterExtra)
   {
      return getViewportBounds().getX() + horizontalInset(characterExtra);
   }

   double rightEdge(double characterExtra)
   {
      final Rectangle bounds = getViewportBounds();
      return bounds.getX() + bounds.getWidth() - horizontalInset(characterExtra);
   }

   private double topEdge(double characterExtra)
   {
      return getViewportBounds().getY() + verticalInset(characterExtra);
   }

   // An empty clip falls back to the whole panel.
   protected Rectangle getViewportBounds()
   {
      Rectangle clipBounds = viewModel.getClipBounds();
      // Only an all-zero rectangle triggers the fallback; a zero-size clip at a non-zero origin is
      // kept as it is.
      if(new Rectangle().equals(clipBounds))
      {
         clipBounds = new Rectangle(viewModel.getPanelSize());
      }
      return clipBounds;
   }

   double bottomEdge(double characterExtra)
   {
      final Rectangle bounds = getViewportBounds();
      return bounds.getY() + bounds.getHeight() - verticalInset(characterExtra);
   }

   /**
    * A new slice context is created on each call, so paintOrientation builds two of them.
    */
   private SliceDisplayContext getImageTransform()
   {
      return viewModel.createSliceContext();
   }

   /**
    * Returns the world-space difference between screen point p and the screen origin, computed by
    * subtracting in place from pWorld.
    */
   private static Coordinate4D getTransformedDelta(SliceDisplayContext imageTransform, Point2D p)
   {
      final Coordinate4D zeroWorld = imageTransform.screenToWorldCoordinate(new Point2D.Double(0, 0));
      final Coordinate4D pWorld = imageTransform.screenToWorldCoordinate(p);

      pWorld.minusEquals(zeroWorld);
      return pWorld;
   }

   public void updateFont(Graphics2D g, boolean absoluteFont)
   {
      // The old line height is captured before the refresh, so a changed setting forces a rebuild
      // even when the scale is unchanged.
      int oldZoom = viewPortZoom;
      refreshIfChanged();
      // The base font size is scaled for the graphics' resolution hint before the viewport scaler
      // uses it.
      final int scaledBaseFont = ScaleFactor.getRenderingHint(g).scaleIntegerFontSize(baseFontSize);
      final ViewPortFontScaler scaler = new ViewPortFontScaler(getViewportBounds().getSize(), viewPortZoom, scaledBaseFont);
      final double newFontScale = scaler.getFontScale(absoluteFont);
      // When nothing changed, the cached font is reused; on the first such call the scaler's
      // original font is taken.
      if ((newFontScale == fontScale) && (oldZoom == viewPortZoom))
      {
         if (font == null)
         {
            font = scaler.getOriginalFont();
         }

         g.setFont(font);
         return;
      }

      font = scaler.getScaledFont(newFontScale);
      g.setFont(font);
      fontScale = newFontScale;
      // Both metrics come from the scaled font's maximum character bounds and feed every inset,
      // edge and line-spacing calculation.
      charWidth = font.getMaxCharBounds(g.getFontRenderContext()).getWidth();
      charHeight = font.getMaxCharBounds(g.getFontRenderContext()).getHeight();
   }

   private double getViewportWidth()
   {
      return getViewportBounds().getWidth();
   }

   private double getViewportHeight()
   {
      return getViewportBounds().getHeight();
   }

   /**
    * An editable tool gets the union of all painter text bounds; any other tool gets only its own
    * bounds.
    */
   public Rectangle getRectangleFor(Graphics2D g, MeasurementTool tool)
   {
      if (tool.isEditable())
      {
         return painter.getUnionBounds(g);
      }

      return painter.getBoundsFor(g, tool);
   }

   double getZoomThreshold()
   {
      return viewModel.getSavedThickness();
   }

   List getTagList()
   {
      return viewModel.getMeasurementTool().getCompletedTools();
   }

   double getDataScale()
   {
      return viewModel.getEffectiveZoom();
   }

   WindowLevel getWindowLevel()
   {
      // The render-parameters snapshot is preferred when present; otherwise the live display
      // parameters supply the window level.
      final ImageRenderParameters rp = viewModel.getRenderParametersSnapshot();
      return (rp == null)
             ? viewModel.getDisplayParameters().getColourmapParameters().getRealWindowLevel()
             : rp.getDisplayParameters().getColourmapParameters().getRealWindowLevel();
   }

   public boolean isAnnotationsEnabled()
   {
      return settings.isShowAnnotations();
   }

   public void addRenderable(OverlayRenderable renderable)
   {
      // ArrayUtils.add returns a new, longer array, so overlays that were given the old array by
      // copyWithViewModel do not see the addition.
      overlayRenderables = (OverlayRenderable[]) ArrayUtils.add(overlayRenderables, renderable);
   }

   public void putValue(Object key, ConfigurableValue value)
   {
      // A second value for an equal key replaces the first one.
      objectValues.put(key, value);
   }

   public ConfigurableValue getValue(Object key)
   {
      return (ConfigurableValue) objectValues.get(key);
   }

   /**
    * A missing or disabled value yields black; an enabled value that is not a Color throws
    * IllegalStateException.
    */
   final Color getColourValue()
   {
      final ConfigurableValue value = getValue(colourKey);
      if ((value == null) || !value.isEnabled())
      {
         return Color.BLACK;
      }

      final Object valueObj = value.getValue();
      if (!(valueObj instanceof Color))
      {
         throw new IllegalStateException();
      }

      return (Color) valueObj;
   }

   static Dimension2D measureText(Graphics2D g, String text)
   {
      // Blank text measures 0 by 0.
      if (StringCheck.isStringBlank(text))
      {
         return new Dimension(0,0);
      }

      final Font fnt = g.getFont();
      final FontRenderContext frc = g.getFontRenderContext();
      final double h = fnt.getMaxCharBounds(frc).getHeight();
      final TextLayout tl = new TextLayout(text, fnt, frc);
      final Rectangle2D rect = tl.getPixelBounds(frc, 0, 0);
      // Width is the pixel-bounds width plus 1 plus the x offset, and height is the font's maximum
      // character height plus 1 whatever the text; for example, bounds at x 1 that are 30 wide
      // give 32.
      return OverlayUtils.createSize(rect.getWidth() + 1 + rect.getX(), h + 1);
   }

   /**
    * Descriptors in the snapshot map take priority over renderables; the result is null when
    * neither covers the point.
    */
   public String getTextAt(Point pt)
   {
      final OverlayDescriptor tag = findTagIn(tagBoundsSnapshot, pt);
      if (tag != null)
      {
         return tag.getTextAtPoint(this, pt);
      }
      final OverlayRenderable renderable = findRendererAt(pt);
      return ((renderable != null)) ? renderable.getLabel() : null;
   }

   /**
    * HashMap iteration order is unspecified, so for overlapping rectangles the renderable returned
    * is not fixed.
    */
   private OverlayRenderable findRendererAt(Point pt)
   {
      for (Iterator iterator = rendererBounds.keySet().iterator(); iterator.hasNext();)
      {
         final OverlayRenderable desc = (OverlayRenderable) iterator.next();
         if (((Rectangle) rendererBounds.get(desc)).contains(pt))
         {
            return desc;
         }
      }

      return null;
   }

   /**
    * Returns the region to repaint: the union of the old and new tag bounds, either one alone, or
    * null when neither has bounds.
    */
   public Rectangle updateHover(Point2D pt)
   {
      final OverlayDescriptor oldTag = hoveredTag;
      hoveredTag = findTagAt(pt);
      return getCombinedBounds(oldTag, hoveredTag);
   }

   private Rectangle getCombinedBounds(OverlayDescriptor desc1, OverlayDescriptor desc2)
   {
      final Rectangle r1 = (desc1 == null) ? null : (Rectangle) tagBounds.get(desc1);
      final Rectangle r2 = (desc2 == null) ? null : (Rectangle) tagBounds.get(desc2);
      if (r1 == null)
      {
         return r2;
      }
      if (r2 == null)
      {
         return r1;
      }

      return r1.union(r2);
   }

   public OverlayDescriptor findTagAt(Point2D pt)
   {
      return findTagIn(tagBounds, pt);
   }

   /**
    * Returns the first descriptor in map iteration order whose rectangle contains the point.
    */
   private static OverlayDescriptor findTagIn(Map tags, Point2D pt)
   {
      for (Iterator iterator = tags.keySet().iterator(); iterator.hasNext();)
      {
         final OverlayDescriptor desc = (OverlayDescriptor) iterator.next();
         if (((Rectangle) tags.get(desc)).contains(pt))
         {
            return desc;
         }
      }

      return null;
   }

   /**
    * Returns the old tag's bounds to repaint; this is null when nothing was hovered or paint has
    * since cleared the map.
    */
   public Rectangle clearHover()
   {
      if (hoveredTag == null)
      {
         return null;
      }

      final OverlayDescriptor oldTag = hoveredTag;
      hoveredTag = null;
      return (Rectangle) tagBounds.get(oldTag);
   }


   /** Same as {@link #putValue(Object, ConfigurableValue)}. */
   public void put(Object key, ConfigurableValue value)
   {
      putValue(key, value);
   }

   /** Same as {@link #putValue(Object, ConfigurableValue)}. */
   public void set(Object key, ConfigurableValue value)
   {
      putValue(key, value);
   }

   /** Same as {@link #putValue(Object, ConfigurableValue)}: the value an overlay item shows. */
   public void setItem(OverlayDescriptor item, ConfigurableValue value)
   {
      putValue(item, value);
   }

   /** Same as {@link #putValue(Object, ConfigurableValue)}; null clears the item's value. */
   public void setOverlayState(OverlayDescriptor item, ConfigurableValue value)
   {
      putValue(item, value);
   }

   /** Same as {@link #putValue(Object, ConfigurableValue)}: the value an overlay class looks up by its class. */
   public void addCallback(Class key, ConfigurableValue value)
   {
      putValue(key, value);
   }

   /** Same as {@link #addRenderable(OverlayRenderable)}. */
   public void add(OverlayRenderable renderable)
   {
      addRenderable(renderable);
   }

   /** Same as {@link #findTagAt(Point2D)}. */
   public OverlayDescriptor findDescriptorAt(Point2D pt)
   {
      return findTagAt(pt);
   }

   /** Same as {@link #updateHover(Point2D)}. */
   public Rectangle selectAt(Point2D pt)
   {
      return updateHover(pt);
   }

   /** Same as {@link #clearHover()}. */
   public Rectangle getDirtyRegion()
   {
      return clearHover();
   }

   /** Same as {@link #getRectangleFor(Graphics2D, MeasurementTool)}. */
   public Rectangle getMeasurementBounds(Graphics2D g, MeasurementTool tool)
   {
      return getRectangleFor(g, tool);
   }

   /** Same as {@link #updateFont(Graphics2D, boolean)}. */
   public void invalidateOverlay(Graphics2D g, boolean absoluteFont)
   {
      updateFont(g, absoluteFont);
   }
}
