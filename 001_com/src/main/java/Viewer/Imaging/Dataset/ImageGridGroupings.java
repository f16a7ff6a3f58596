/*
 * Builds an ImageGridGrouping either from a dataset or from a given list of grids, using a group
 * size of 4 when none is passed. For a dataset, the grids are gathered in the order of its slice
 * display's images, each taken from that image's parameters. The list is then handed to
 * ImageGridGrouping.createImageGridGrouping.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridGrouping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageGridGroupings {
  /**
   * Group size used by the createGrouping overloads that take none.
   */
  static final int DEFAULT_GROUP_SIZE = 4;

  public static ImageGridGrouping createGrouping(ImageDataset imageSet) {
    return createGrouping(imageSet, DEFAULT_GROUP_SIZE);
  }

  public static ImageGridGrouping createGrouping(ImageDataset imageSet, int groupSize) {
    List imageGrids = getImageGrids(imageSet);
    return createGroupingOf(imageGrids, groupSize);
  }

  public static ImageGridGrouping createGrouping(List imageGrids) {
    return createGroupingOf(imageGrids, DEFAULT_GROUP_SIZE);
  }

  private static ImageGridGrouping createGroupingOf(List imageGrids, int groupSize) {
    return ImageGridGrouping.createImageGridGrouping(imageGrids, groupSize);
  }

  private static List getImageGrids(ImageDataset imageSet) {
    // The order follows the slice display rather than getImageIds, so grid i belongs to the i-th
    // displayed image.
    List imageIds = imageSet.getSliceDisplay().getImages();
    List imageGrids = new ArrayList();
    Iterator iterator = imageIds.iterator();

    while(iterator.hasNext()) {
      ImageId imageId = (ImageId)iterator.next();
      imageGrids.add(imageSet.getImageParameters(imageId).getImageGrid());
    }

    return imageGrids;
  }
}
