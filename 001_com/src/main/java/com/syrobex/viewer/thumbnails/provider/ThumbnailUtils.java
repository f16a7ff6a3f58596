/*
 * Stateless helpers that the providers share for settings, key comparison, frame listing and
 * overlay filtering.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.DataSet;

import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

public class ThumbnailUtils {

  public static int componentCount(int frameCount) {
    // Only two inputs are handled: 3 returns 5 and 1 returns 10. Any other count, such as 2,
    // throws UnsupportedOperationException.
    switch (frameCount) {
    case 3:
      return 5;
    case 1:
      return 10;
    }
    throw new UnsupportedOperationException("Unsupported number of components: " + frameCount);
  }

  public static ImmutableList filterSliceText(ImmutableList frameList) {
    return ImmutableList.copyOf(Collections2.filter(frameList, new SliceTextPredicate()));
  }

  public static boolean keysMatch(ImmutableMap imageMap, ImmutableList thumbnails) {
    // Order matters because list equality is positional: map keys A then B, checked against
    // descriptors for B then A, give false even though the sets agree.
    return ImmutableList.copyOf(imageMap.keySet()).equals(ThumbnailUtils.toImageKeys(thumbnails));
  }

  private static ImmutableList toImageKeys(ImmutableList thumbnails) {
    ImmutableList.Builder keyList = ImmutableList.builder();
    for (ThumbnailDescriptor thumbnail : (Iterable<ThumbnailDescriptor>) thumbnails) {
      keyList.add(thumbnail.getKey().toImageId());
    }
    return keyList.build();
  }

  public static ProviderSettings createSettings(ImageDataset image) {
    ProviderSettingsBuilder result = new ProviderSettingsBuilder();
    // An image count of zero or less makes build throw IllegalStateException.
    result.setComponentCount(image.getImageCount());
    result.setCineLoop(image.isViewed());
    return result.build();
  }

  public static Iterable imagesOf(DataSet series) {
    ImmutableList.Builder frameList = ImmutableList.builder();
    // Copies the frames into a list at call time, so later frame changes do not affect the
    // returned iterable.
    for (int i = 0; i < series.getNumberOfFrames(); ++i) {
      frameList.add(series.getFrame(i));
    }
    return frameList.build();
  }

}
