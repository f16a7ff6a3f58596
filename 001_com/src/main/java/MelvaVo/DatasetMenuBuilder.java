/*
 * Fills a menu with one item for each image sequence of each series, labelled with series number,
 * modality and description and marked with a status icon. addMenuItems walks the series and
 * addDatasetItems walks the image map of each one, and a filter on the series header decides which
 * entries appear. Each item runs a display handler for the series UID together with an image id or
 * an offset. Status icons combine whether the dataset can be displayed with a viewed flag, and
 * subclasses can add a coloured marker.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Handler.DisplayDatasetHandler;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.PersistentImageIds;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.PredicateUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

import org.apache.commons.collections.Predicate;

public abstract class DatasetMenuBuilder implements MenuContributor {

  /**
   * Horizontal gap in pixels between the status icon and the colour marker.
   */
  private static final int ICON_GAP = 5;
  /**
   * Upper bound for the side of the square colour marker; an icon shorter than this shrinks the
   * marker to the icon's height.
   */
  private static final int ICON_MAX_SIZE = 10;

  /**
   * Tested against each series header; entries whose header fails the test are left out of the
   * menu.
   */
  private Predicate filter;

  protected DatasetMenuBuilder(Predicate filter) {
    this.filter = filter;
  }

  protected DatasetMenuBuilder() {
    this(PredicateUtils.TRUE);
  }

  /**
   * Returns true when at least one entry of any series can be displayed. The OR comes after the
   * call, so every series still gets its items added once one is found displayable.
   */
  protected boolean addMenuItems(ViewingFrame mainFrame, JMenu menu, Collection datasets) {
    boolean stackAvailable = false;
    for (Iterator it = datasets.iterator(); it.hasNext(); ) {
      // Each element must be a Series2, or the cast throws ClassCastException.
      Series2 dataset = (Series2)it.next();
      boolean seriesAvailable = addDatasetItems(mainFrame, menu, dataset);
      stackAvailable = stackAvailable || seriesAvailable;
    }
    return stackAvailable;
  }

  private boolean addDatasetItems(ViewingFrame mainFrame, JMenu menu, Series2 series) {
    boolean seriesAvailable = false;
    ImmutableMap imageSequenceMap = series.getImageMap();
    for (Iterator it2 = imageSequenceMap.entrySet().iterator(); it2.hasNext(); ) {
      Map.Entry entry = (Map.Entry)it2.next();
      PersistentImageId key = (PersistentImageId)entry.getKey();
      DisplayOffset displayOffset = (DisplayOffset)entry.getValue();

      SeriesHeader seriesHeader = series.getSeriesHeader();
      // An entry that fails the filter is skipped before any label, icon or menu item is built.
      if(!filter.evaluate(seriesHeader)) {
        continue;
      }
      // The size of the map decides whether an index suffix is added, and the x offset supplies
      // that index.
      String label = buildLabel(series, imageSequenceMap.size(), displayOffset.getOffsetX());

      boolean viewedEnabled = mainFrame.getStackingSession().isViewedStatusEnabled();
      boolean viewed = false;
      boolean displayable = false;
      ImageDataset dataset = null;
      // Entries with a NOT_USED key have no dataset, so they stay not displayable and not viewed.
      if (key != PersistentImageId.NOT_USED) {
        dataset = PersistentImageIds.findDataset(series, key);
      }

      if (dataset != null) {
        if (viewedEnabled) {
          // The viewed flag is read only when the stacking session enables viewed status;
          // otherwise it stays false.
          viewed = dataset.isViewed();
        }
        displayable = canDisplay(mainFrame, dataset);
        seriesAvailable = seriesAvailable || displayable;
      }
      ImageIcon statusIcon = selectStatusIcon(viewedEnabled, displayable, viewed);

      // Entries with a real image id pass -1; only NOT_USED entries pass their x offset.
      int displayOffsetValue = -1;
      if (key == PersistentImageId.NOT_USED) {
        displayOffsetValue = displayOffset.getOffsetX();
      }
      DisplayDatasetHandler displayAction = new DisplayDatasetHandler(mainFrame, series.getSeriesInstanceUid(), displayOffsetValue, key);
      menu.add(new ScalableMenuItem("DISPLAY-DATASET", label, statusIcon, KeyEvent.VK_UNDEFINED, displayAction));
    }
    return seriesAvailable;
  }

  /**
   * Example: series number 3 with size 2 and adjustment 1 gives "#3-2 : CT : " followed by the
   * description. With size 1 the "-2" part is left out.
   */
  public static String buildLabel(Series2 series, int size, int indexPartAdjustment) {
    String indexPart = "";
    if(size > 1) {
      indexPart = "-" + (indexPartAdjustment + 1);
    }
    StringBuffer label = new StringBuffer();
    label.append("#").append(series.getSeriesNumber()).append(indexPart).append(" : ");
    label.append(series.getSeriesHeader().getSeriesModality()).append(" : ");
    label.append(series.getDescription());

    return label.toString();
  }

  /**
   * An entry can be displayed only when a viewing area exists, the dataset is neither empty nor
   * computed, and the viewing area already holds it.
   */
  private boolean canDisplay(ViewingFrame mainFrame, ImageDataset dataset) {
    ViewingArea viewingArea = mainFrame.getViewingArea();
    if (viewingArea == null) {
      return false;
    }

    if (dataset.isEmpty2() || dataset.isComputed()) {
      return false;
    }
    if (!viewingArea.containsDataset(dataset)) {
      return false;
    }

    return true;
  }

  /**
   * The icons are loaded on every call. An entry that can't be displayed gets the off icon, and
   * one that can gets the on icon. When viewed status is enabled and the dataset has been viewed,
   * a displayable entry gets the on icon drawn over the viewed icon, and any other entry gets the
   * small viewed icon.
   */
  private ImageIcon selectStatusIcon(boolean isViewedEnabled, boolean isDisplayable, boolean isViewed) {
    ImageIcon viewedIcon = ViewerIconLoader.loadIcon("viewed.png");
    ImageIcon viewedSmallIcon = ViewerIconLoader.loadIcon("viewed_small.png");
    ImageIcon onIcon = ViewerIconLoader.loadIcon("on-screen-eye.png");
    ImageIcon offIcon = ViewerIconLoader.loadIcon("null-16.png");
    // default is any display-able series
    ImageIcon icon = onIcon;
    if (!isDisplayable) {
      icon = offIcon;
    }

    // display-able series might also be viewed
    if (isViewedEnabled && isViewed) {
      if (isDisplayable) {
        icon = overlayIcon(viewedIcon, onIcon);
      } else {
        icon = viewedSmallIcon;
      }
    }
    return icon;
  }

  /**
   * Lets subclasses use the same choice of status icon with a square in the stack colour added to
   * its right.
   */
  protected ImageIcon createStatusIcon(boolean isViewedEnabled, boolean isDisplayable, boolean isViewed, Color stackColor) {
    ImageIcon icon = selectStatusIcon(isViewedEnabled, isDisplayable, isViewed);
    return overlayColorMarker(icon, stackColor);
  }

  /**
   * Widens the icon by the gap plus a square marker, centred vertically. Example: a 16x16 icon
   * gives a 10-pixel marker at x 21, y 3 inside a 31x16 image.
   */
  private ImageIcon overlayColorMarker(ImageIcon icon, Color color) {
    int markerSize = Math.min(ICON_MAX_SIZE, icon.getIconHeight());
    BufferedImage stackImage = new BufferedImage(icon.getIconWidth() + ICON_GAP + markerSize, icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);

    Graphics g = stackImage.getGraphics();
    g.setColor(new Color(0,0,0,0));
    g.fillRect(0, 0, stackImage.getWidth(), stackImage.getHeight());
    g.drawImage(icon.getImage(), 0, 0, null);
    g.setColor(color);
    g.fillRect(icon.getIconWidth() + ICON_GAP, (icon.getIconHeight() - markerSize) / 2, markerSize, markerSize);

    return new ImageIcon(stackImage);
  }

  /**
   * The result has the background's size. The top image is drawn second at the same origin, so it
   * covers the background wherever it is opaque.
   */
  private ImageIcon overlayIcon(ImageIcon background, ImageIcon onTop) {
    Image backgroundImage = background.getImage();
    Image topImage = onTop.getImage();

    BufferedImage stackImage = new BufferedImage(background.getIconWidth(), background.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
    Graphics g = stackImage.getGraphics();
    g.drawImage(backgroundImage, 0, 0, null);
    g.drawImage(topImage, 0, 0, null);

    return new ImageIcon(stackImage);
  }

}
